package com.torrotia.book.base.ui;

import androidx.lifecycle.ViewModelProvider;

import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets BaseDialogFragment. It sets three fields and has no analytics or auth value, unlike the
 * activity injector.
 */
public final class ViewModelFragmentInjector implements MembersInjector<BaseDialogFragment> {
  private Provider<TranslationManager> repositoryProvider;

  private Provider<ImageLoader> navigatorProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ViewModelFragmentInjector(Provider<TranslationManager> repositoryProvider, Provider<ImageLoader> navigatorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    injectFields(instance);
  }

  /**
   * Values are drawn from the providers on each call, so injecting the same instance again
   * replaces all three fields.
   */
  public void injectFields(BaseDialogFragment instance) {
    setRepository(instance, repositoryProvider.get());
    setNavigator(instance, navigatorProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void setRepository(BaseDialogFragment instance, TranslationManager repository) {
    instance.langManager = repository;
  }

  public static void setNavigator(BaseDialogFragment instance, ImageLoader navigator) {
    instance.imagesManager = navigator;
  }

  public static void setViewModelFactory(BaseDialogFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
