/*
 * Supplies SettingsViewModel for injection: create wraps a TranslationManager provider, and every
 * get() resolves it and builds a new view model.
 */
package com.torrotia.book.settings;

import com.torrotia.book.base.common.TranslationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SettingsViewModel over the translation manager on each get().
 */
public final class SettingsViewModelFactory implements Factory<SettingsViewModel> {
  private final Provider<TranslationManager> translationProvider;

  public SettingsViewModelFactory(Provider<TranslationManager> translationProvider) {
    this.translationProvider = translationProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The provider is asked on each call, so every view model gets what it returns at that moment.
    return new SettingsViewModel(translationProvider.get());
  }

  public static SettingsViewModelFactory create(Provider<TranslationManager> translationProvider) {
    return new SettingsViewModelFactory(translationProvider);
  }
}
