/*
 * Builds a ready AppConfigManager by constructing it empty and then filling its configuration
 * repository, translation manager, image loader and API client. It fills them through the same
 * static setters that AppConfigManagerMembersInjector uses. get and provide both end in the static
 * newInstance, where the providers are asked one after another in field order. No instance is
 * cached, so each call yields a separate, freshly filled manager.
 */
package com.torrotia.book.common.config;

import com.torrotia.book.base.common.ApiClient;
import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates AppConfigManager with its no-arg constructor and fills four fields through
 * AppConfigManagerMembersInjector's static setters, since the constructor takes none of them.
 */
public final class AppConfigManagerFactory implements Factory<AppConfigManager> {
    /**
     * presenterProvider supplies the ConfigRepository and is the first one resolved, for
     * setConfigRepo.
     */
    private final Provider<ConfigRepository> presenterProvider;
    private final Provider<TranslationManager> optionsProvider;
    private final Provider<ImageLoader> loaderProvider;
    private final Provider<ApiClient> clientProvider;

    @Override
    public AppConfigManager get() {
        return provide();
    }

    public AppConfigManagerFactory(Provider<ConfigRepository> provider, Provider<TranslationManager> provider2, Provider<ImageLoader> provider3, Provider<ApiClient> provider4) {
        this.presenterProvider = provider;
        this.optionsProvider = provider2;
        this.loaderProvider = provider3;
        this.clientProvider = provider4;
    }

    public AppConfigManager provide() {
        return newInstance(this.presenterProvider, this.optionsProvider, this.loaderProvider, this.clientProvider);
    }

    public static AppConfigManager newInstance(Provider<ConfigRepository> provider, Provider<TranslationManager> provider2, Provider<ImageLoader> provider3, Provider<ApiClient> provider4) {
        // configRepo, languageManager, imagesManager and cacheManager stay unset until the four
        // setters below have run. The object is returned only after all four are set.
        AppConfigManager appLocationModel = new AppConfigManager();
        // If any provider throws, the exception leaves newInstance and the partly filled object is
        // never returned, so callers never see a manager with only some fields set.
        AppConfigManagerMembersInjector.setConfigRepo(appLocationModel, provider.get());
        AppConfigManagerMembersInjector.setLanguageManager(appLocationModel, provider2.get());
        AppConfigManagerMembersInjector.setImagesManager(appLocationModel, provider3.get());
        // The ApiClient goes into the field named cacheManager. The setter, not the type name,
        // decides which field is written.
        AppConfigManagerMembersInjector.setCacheManager(appLocationModel, provider4.get());
        return appLocationModel;
    }

    public static AppConfigManagerFactory create(Provider<ConfigRepository> provider, Provider<TranslationManager> provider2, Provider<ImageLoader> provider3, Provider<ApiClient> provider4) {
        return new AppConfigManagerFactory(provider, provider2, provider3, provider4);
    }
}
