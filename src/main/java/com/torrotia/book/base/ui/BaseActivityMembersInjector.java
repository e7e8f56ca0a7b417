/*
 * Performs field injection into BaseActivity: injectMembers() delegates to injectFields(), which
 * draws one value from each of five providers and hands it to a static setter. Because the setters
 * are static and public, other generated injectors can fill the same fields without an instance of
 * this class. The providers are read on every injection, so two activities share a value only if
 * its binding makes them.
 */
package com.torrotia.book.base.ui;

import androidx.lifecycle.ViewModelProvider;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills five fields of a BaseActivity after construction. The fields are assigned directly, so
 * they must be reachable from this package.
 */
public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Supplies the value stored in userRepo; field and provider are matched by type, not by name.
   */
  private Provider<UserRepository> repositoryProvider;

  private Provider<ImageLoader> imagesManagerProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<AnalyticsManager> analyticsProvider;

  /**
   * Read last in injectFields, so if an earlier provider throws, this one is never asked and
   * langManager stays unset.
   */
  private Provider<TranslationManager> langManagerProvider;

  public BaseActivityMembersInjector(Provider<UserRepository> repositoryProvider, Provider<ImageLoader> imagesManagerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AnalyticsManager> analyticsProvider,
      Provider<TranslationManager> langManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.imagesManagerProvider = imagesManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.langManagerProvider = langManagerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Adds nothing beyond injectFields, so both entry points fill the same five fields.
    injectFields(instance);
  }

  /**
   * Each setter takes one value from its own provider and reads no other field, so the order of
   * these calls carries no dependency.
   */
  public void injectFields(BaseActivity instance) {
    setRepository(instance, repositoryProvider.get());
    setImagesManager(instance, imagesManagerProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
    setAnalytics(instance, analyticsProvider.get());
    setLangManager(instance, langManagerProvider.get());
  }

  public static void setRepository(BaseActivity instance, UserRepository repository) {
    // Overwrites any value already in the field, so a second injection replaces the repository.
    instance.userRepo = repository;
  }

  public static void setImagesManager(BaseActivity instance, ImageLoader imagesManager) {
    instance.imagesManager = imagesManager;
  }

  public static void setViewModelFactory(BaseActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setAnalytics(BaseActivity instance, AnalyticsManager analytics) {
    instance.analyticsManager = analytics;
  }

  public static void setLangManager(BaseActivity instance, TranslationManager langManager) {
    instance.langManager = langManager;
  }
}
