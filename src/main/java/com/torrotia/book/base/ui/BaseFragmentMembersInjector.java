/*
 * Fills four fields of a BaseFragment after construction. injectMembers() forwards to
 * injectFields(), which calls each provider once in declaration order and hands the value to a
 * static setter. The setters write the fields directly and are public so that other injectors can
 * reuse them.
 */
package com.torrotia.book.base.ui;

import androidx.lifecycle.ViewModelProvider;

import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets BaseFragment. It sets the same three fields as the dialog injector plus
 * analyticsManager, but not userRepo.
 */
public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  /**
   * Read first, so if it throws, none of the four fields is written.
   */
  private Provider<TranslationManager> langManagerProvider;

  private Provider<ImageLoader> imagesManagerProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Read last, so a failure in any earlier provider leaves analyticsManager unset.
   */
  private Provider<AnalyticsManager> analyticsProvider;

  public BaseFragmentMembersInjector(Provider<TranslationManager> langManagerProvider, Provider<ImageLoader> imagesManagerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AnalyticsManager> analyticsProvider) {
    this.langManagerProvider = langManagerProvider;
    this.imagesManagerProvider = imagesManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Only delegates, so framework injection and a direct injectFields call behave alike.
    injectFields(instance);
  }

  /**
   * Values come from the providers at injection time, so calling this again overwrites the fields
   * with whatever the providers now return.
   */
  public void injectFields(BaseFragment instance) {
    setLangManager(instance, langManagerProvider.get());
    setImagesManager(instance, imagesManagerProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
    setAnalytics(instance, analyticsProvider.get());
  }

  public static void setLangManager(BaseFragment instance, TranslationManager langManager) {
    instance.langManager = langManager;
  }

  public static void setImagesManager(BaseFragment instance, ImageLoader imagesManager) {
    instance.imagesManager = imagesManager;
  }

  public static void setViewModelFactory(BaseFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setAnalytics(BaseFragment instance, AnalyticsManager analytics) {
    // Direct assignment means analyticsManager must stay visible to this package; making it
    // private would break this line.
    instance.analyticsManager = analytics;
  }
}
