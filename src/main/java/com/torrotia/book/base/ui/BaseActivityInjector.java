package com.torrotia.book.base.ui;

import androidx.lifecycle.ViewModelProvider;

import com.torrotia.book.auth2.AuthRepository2;
import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills five fields of a BaseActivity after construction. The fields are assigned directly, so
 * they must be reachable from this package.
 */
public final class BaseActivityInjector implements MembersInjector<BaseActivity> {
  private Provider<AuthRepository2> repositoryProvider;

  private Provider<ImageLoader> navigatorProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<AnalyticsManager> analyticsProvider;

  private Provider<TranslationManager> translatorProvider;

  public BaseActivityInjector(Provider<AuthRepository2> repositoryProvider, Provider<ImageLoader> navigatorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AnalyticsManager> analyticsProvider,
      Provider<TranslationManager> translatorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.translatorProvider = translatorProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectFields(instance);
  }

  /**
   * Each setter takes one value from its own provider and reads no other field, so the order of
   * these calls carries no dependency.
   */
  public void injectFields(BaseActivity instance) {
    setRepository(instance, repositoryProvider.get());
    setNavigator(instance, navigatorProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
    setAnalytics(instance, analyticsProvider.get());
    setTranslator(instance, translatorProvider.get());
  }

  /**
   * The setter and provider names differ from the field written here, so trace dependencies by the
   * assigned field.
   */
  public static void setRepository(BaseActivity instance, AuthRepository2 repository) {
    instance.userRepo = repository;
  }

  public static void setNavigator(BaseActivity instance, ImageLoader navigator) {
    instance.imagesManager = navigator;
  }

  public static void setViewModelFactory(BaseActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setAnalytics(BaseActivity instance, AnalyticsManager analytics) {
    instance.analyticsManager = analytics;
  }

  public static void setTranslator(BaseActivity instance, TranslationManager translator) {
    instance.langManager = translator;
  }
}
