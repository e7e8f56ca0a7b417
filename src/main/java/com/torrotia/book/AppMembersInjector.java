/*
 * Fills five fields of an AlsApplication object from providers given at construction.
 * injectMembers hands the object to injectFields, which asks each provider for one value in a
 * fixed order. Each value goes to a static helper that stores it in the matching field. The static
 * helpers can also be called directly with ready values, without an injector or providers.
 */
package com.torrotia.book;

import com.torrotia.book.base.common.AlsCacheManager;
import com.torrotia.book.base.common.ApiService;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.analytics.AnalyticsManager;
import com.torrotia.book.common.config.AppConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppMembersInjector implements MembersInjector<AlsApplication> {
  @Override
  public void injectMembers(AlsApplication instance) {
    injectFields(instance);
  }

  public void injectFields(AlsApplication instance) {
    // Each provider's get() runs before its field is written, so if a later provider throws, the
    // fields already set keep their new values and the rest stay as they were. A null instance
    // fails with a NullPointerException in the first helper, after appConfigManagerProvider.get()
    // has already run.
    AppMembersInjector.injectConfigsUpdatedHandler(instance, appConfigManagerProvider.get());
    AppMembersInjector.injectLanguageManager(instance, translationManagerProvider.get());
    AppMembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    AppMembersInjector.injectAppboyManager(instance, apiServiceProvider.get());
    AppMembersInjector.injectAlsCacheManager(instance, alsCacheManagerProvider.get());
  }

  /**
   * Set only by the constructor. injectFields reads every provider on each call, so injecting
   * twice asks each provider twice.
   */
  private Provider<AppConfigManager> appConfigManagerProvider;

  private Provider<TranslationManager> translationManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AlsCacheManager> alsCacheManagerProvider;

  public AppMembersInjector(Provider<AppConfigManager> appConfigManagerProvider, Provider<TranslationManager> translationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<ApiService> apiServiceProvider, Provider<AlsCacheManager> alsCacheManagerProvider) {
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.translationManagerProvider = translationManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.alsCacheManagerProvider = alsCacheManagerProvider;
  }

  public static void injectConfigsUpdatedHandler(AlsApplication instance, AppConfigManager appConfigManager) {
    instance.configsUpdatedHandler = appConfigManager;
  }

  public static void injectLanguageManager(AlsApplication instance, TranslationManager translationManager) {
    instance.languageManager = translationManager;
  }

  public static void injectAnalyticsManager(AlsApplication instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectAppboyManager(AlsApplication instance, ApiService apiService) {
    instance.appboyManager = apiService;
  }

  public static void injectAlsCacheManager(AlsApplication instance, AlsCacheManager alsCacheManager) {
    instance.alsCacheManager = alsCacheManager;
  }
}
