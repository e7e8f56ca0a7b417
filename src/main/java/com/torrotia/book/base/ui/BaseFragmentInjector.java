package com.torrotia.book.base.ui;

import com.torrotia.book.base.common.TranslationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Despite its name, this injects a BaseBottomSheet. It sets only langManager, drawing one value
 * from the provider per injection.
 */
public final class BaseFragmentInjector implements MembersInjector<BaseBottomSheet> {
  private Provider<TranslationManager> repositoryProvider;

  public BaseFragmentInjector(Provider<TranslationManager> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(BaseBottomSheet instance) {
    injectFields(instance);
  }

  public void injectFields(BaseBottomSheet instance) {
    setRepository(instance, repositoryProvider.get());
  }

  public static void setRepository(BaseBottomSheet instance, TranslationManager repository) {
    instance.langManager = repository;
  }
}
