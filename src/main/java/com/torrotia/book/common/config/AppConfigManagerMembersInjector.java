/*
 * Fills an existing AppConfigManager with its four dependencies after it has been constructed. An
 * instance built with four providers resolves them in injectMembers, which runs injectFields. Code
 * that already holds the values can call the static setters alone, as AppConfigManagerFactory
 * does. Each setter assigns a field of AppConfigManager directly, so those fields must be visible
 * to this package.
 */
package com.torrotia.book.common.config;

import com.torrotia.book.base.common.ApiClient;
import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes AppConfigManager's dependencies straight into its fields. AppConfigManagerFactory calls the same
 * static setters, so a change to any setter affects both paths.
 */
public final class AppConfigManagerMembersInjector implements MembersInjector<AppConfigManager> {
    /**
     * The injector keeps providers rather than their values, so every injectFields call asks them
     * again.
     */
    private Provider<ConfigRepository> configRepoProvider;
    private Provider<TranslationManager> languageManagerProvider;
    private Provider<ImageLoader> loaderProvider;
    private Provider<ApiClient> clientProvider;

    public AppConfigManagerMembersInjector(Provider<ConfigRepository> configRepoProvider, Provider<TranslationManager> languageManagerProvider,
            Provider<ImageLoader> loaderProvider, Provider<ApiClient> clientProvider) {
        this.configRepoProvider = configRepoProvider;
        this.languageManagerProvider = languageManagerProvider;
        this.loaderProvider = loaderProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Injection is a single delegation to injectFields, so both entry points behave the same.
     */
    @Override
    public void injectMembers(AppConfigManager appLocationModel) {
        injectFields(appLocationModel);
    }

    /**
     * Asks each provider once, in the order configuration, translations, images, client. Calling
     * this again replaces all four fields with fresh provider results.
     */
    public void injectFields(AppConfigManager appLocationModel) {
        setConfigRepo(appLocationModel, this.configRepoProvider.get());
        setLanguageManager(appLocationModel, this.languageManagerProvider.get());
        setImagesManager(appLocationModel, this.loaderProvider.get());
        setCacheManager(appLocationModel, this.clientProvider.get());
    }

    /**
     * Overwrites any earlier value. The argument is stored exactly as passed, including null.
     */
    public static void setConfigRepo(AppConfigManager appLocationModel, ConfigRepository configRepository) {
        appLocationModel.configRepo = configRepository;
    }

    /**
     * Like setConfigRepo, this setter and the next two replace their field unconditionally with
     * the argument.
     */
    public static void setLanguageManager(AppConfigManager appLocationModel, TranslationManager languageModel) {
        appLocationModel.languageManager = languageModel;
    }

    public static void setImagesManager(AppConfigManager appLocationModel, ImageLoader imageModel) {
        appLocationModel.imagesManager = imageModel;
    }

    /**
     * Stores the ApiClient in the field named cacheManager.
     */
    public static void setCacheManager(AppConfigManager appLocationModel, ApiClient alsCacheModel) {
        appLocationModel.cacheManager = alsCacheModel;
    }
}
