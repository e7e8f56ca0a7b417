package com.torrotia.book.common.config;

import com.torrotia.book.base.common.ApiClient;
import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes AppConfigManager's dependencies straight into its fields. MembersFactory calls the same
 * static setters, so a change to any setter affects both paths.
 */
public final class ModelMembersInjector implements MembersInjector<AppConfigManager> {
    private Provider<ConfigRepository> presenterProvider;
    private Provider<TranslationManager> optionsProvider;
    private Provider<ImageLoader> loaderProvider;
    private Provider<ApiClient> clientProvider;

    public ModelMembersInjector(Provider<ConfigRepository> presenterProvider, Provider<TranslationManager> optionsProvider,
            Provider<ImageLoader> loaderProvider, Provider<ApiClient> clientProvider) {
        this.presenterProvider = presenterProvider;
        this.optionsProvider = optionsProvider;
        this.loaderProvider = loaderProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public void injectMembers(AppConfigManager appLocationModel) {
        injectFields(appLocationModel);
    }

    /**
     * Asks each provider once, in the order configuration, translations, images, client. Calling
     * this again replaces all four fields with fresh provider results.
     */
    public void injectFields(AppConfigManager appLocationModel) {
        setPresenter(appLocationModel, this.presenterProvider.get());
        setOptions(appLocationModel, this.optionsProvider.get());
        setLoader(appLocationModel, this.loaderProvider.get());
        setClient(appLocationModel, this.clientProvider.get());
    }

    /**
     * Overwrites any earlier value. The argument is stored exactly as passed, including null.
     */
    public static void setPresenter(AppConfigManager appLocationModel, ConfigRepository configRepository) {
        appLocationModel.configRepo = configRepository;
    }

    public static void setOptions(AppConfigManager appLocationModel, TranslationManager languageModel) {
        appLocationModel.languageManager = languageModel;
    }

    public static void setLoader(AppConfigManager appLocationModel, ImageLoader imageModel) {
        appLocationModel.imagesManager = imageModel;
    }

    public static void setClient(AppConfigManager appLocationModel, ApiClient alsCacheModel) {
        appLocationModel.cacheManager = alsCacheModel;
    }
}
