package com.torrotia.book;

import com.torrotia.book.base.common.AlsCacheManager;
import com.torrotia.book.base.common.ApiService;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.analytics.AnalyticsManager;
import com.torrotia.book.common.config.AppConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns five dependencies onto an AlsApplication's fields. Each injection asks every provider
 * afresh, so a provider that builds new objects yields new ones per call.
 */
public final class AppMembersInjector implements MembersInjector<AlsApplication> {
  @Override
  public void injectMembers(AlsApplication instance) {
    injectFields(instance);
  }

  /**
   * Assignments run in the listed order, one provider get() each. If a provider throws, the fields
   * set before it stay set.
   */
  public void injectFields(AlsApplication instance) {
    AppMembersInjector.injectDataSource(instance, dataSourceProvider.get());
    AppMembersInjector.injectApiManager(instance, repositoryProvider.get());
    AppMembersInjector.injectErrorCode(instance, apiProvider.get());
    AppMembersInjector.injectApiService(instance, apiServiceProvider.get());
    AppMembersInjector.injectApiClient(instance, apiClientProvider.get());
  }

  private Provider<AppConfigManager> dataSourceProvider;

  private Provider<TranslationManager> repositoryProvider;

  private Provider<AnalyticsManager> apiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AlsCacheManager> apiClientProvider;

  public AppMembersInjector(Provider<AppConfigManager> dataSourceProvider, Provider<TranslationManager> repositoryProvider,
      Provider<AnalyticsManager> apiProvider, Provider<ApiService> apiServiceProvider, Provider<AlsCacheManager> apiClientProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.apiProvider = apiProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.apiClientProvider = apiClientProvider;
  }

  /**
   * Static so the field can be set without an injector instance.
   */
  public static void injectDataSource(AlsApplication instance, AppConfigManager appConfigManager) {
    instance.configsUpdatedHandler = appConfigManager;
  }

  public static void injectApiManager(AlsApplication instance, TranslationManager translationManager) {
    instance.languageManager = translationManager;
  }

  public static void injectErrorCode(AlsApplication instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectApiService(AlsApplication instance, ApiService apiService) {
    instance.appboyManager = apiService;
  }

  public static void injectApiClient(AlsApplication instance, AlsCacheManager alsCacheManager) {
    instance.alsCacheManager = alsCacheManager;
  }
}
