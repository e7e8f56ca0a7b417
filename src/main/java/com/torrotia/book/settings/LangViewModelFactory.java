/*
 * Supplies LangViewModel for injection: create wraps a TranslationManager provider and a
 * CacheRemovalFacade provider, and every get() resolves both, translations first, into a new view
 * model.
 */
package com.torrotia.book.settings;

import com.torrotia.book.base.common.CacheRemovalFacade;
import com.torrotia.book.base.common.TranslationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a LangViewModel from the translation manager and the cache-removal facade on each get().
 */
public final class LangViewModelFactory implements Factory<LangViewModel> {
  private final Provider<TranslationManager> translationProvider;

  private final Provider<CacheRemovalFacade> facadeProvider;

  /**
   * Only stores the providers; neither is called until get().
   */
  public LangViewModelFactory(Provider<TranslationManager> translationProvider, Provider<CacheRemovalFacade> facadeProvider) {
    this.translationProvider = translationProvider;
    this.facadeProvider = facadeProvider;
  }

  @Override
  public LangViewModel get() {
    // Argument order matches the constructor: TranslationManager, then CacheRemovalFacade; nothing
    // is cached.
    return new LangViewModel(translationProvider.get(), facadeProvider.get());
  }

  public static LangViewModelFactory create(Provider<TranslationManager> translationProvider, Provider<CacheRemovalFacade> facadeProvider) {
    return new LangViewModelFactory(translationProvider, facadeProvider);
  }
}
