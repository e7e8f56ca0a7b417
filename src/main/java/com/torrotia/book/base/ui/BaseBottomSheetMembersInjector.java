/*
 * Fills BaseBottomSheet's langManager during injection: injectMembers() forwards to
 * injectFields(), which reads the provider and passes the value to a public static setter that
 * other injectors can reuse.
 */
package com.torrotia.book.base.ui;

import com.torrotia.book.base.common.TranslationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects a BaseBottomSheet. It sets only langManager, drawing one value
 * from the provider per injection.
 */
public final class BaseBottomSheetMembersInjector implements MembersInjector<BaseBottomSheet> {
  /**
   * Holds the TranslationManager provider that injectFields reads.
   */
  private Provider<TranslationManager> repositoryProvider;

  public BaseBottomSheetMembersInjector(Provider<TranslationManager> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(BaseBottomSheet instance) {
    injectFields(instance);
  }

  public void injectFields(BaseBottomSheet instance) {
    setLangManager(instance, repositoryProvider.get());
  }

  public static void setLangManager(BaseBottomSheet instance, TranslationManager langManager) {
    instance.langManager = langManager;
  }
}
