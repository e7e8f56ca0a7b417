package com.torrotia.book.base.ui;

import androidx.lifecycle.ViewModelProvider;

import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets BaseFragment. It sets the same three fields as the dialog injector plus
 * analyticsManager, but not authRepository.
 */
public final class ViewModelActivityInjector implements MembersInjector<BaseFragment> {
  private Provider<TranslationManager> repositoryProvider;

  private Provider<ImageLoader> navigatorProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<AnalyticsManager> analyticsProvider;

  public ViewModelActivityInjector(Provider<TranslationManager> repositoryProvider, Provider<ImageLoader> navigatorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AnalyticsManager> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectFields(instance);
  }

  /**
   * Values come from the providers at injection time, so calling this again overwrites the fields
   * with whatever the providers now return.
   */
  public void injectFields(BaseFragment instance) {
    setRepository(instance, repositoryProvider.get());
    setNavigator(instance, navigatorProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
    setAnalytics(instance, analyticsProvider.get());
  }

  public static void setRepository(BaseFragment instance, TranslationManager repository) {
    instance.langManager = repository;
  }

  public static void setNavigator(BaseFragment instance, ImageLoader navigator) {
    instance.imagesManager = navigator;
  }

  public static void setViewModelFactory(BaseFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setAnalytics(BaseFragment instance, AnalyticsManager analytics) {
    instance.analyticsManager = analytics;
  }
}
