package com.torrotia.book.common.config;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.torrotia.book.utils.RequestSigner;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces a ConfigClient that takes its RequestSigner through the constructor and its Gson
 * afterwards through member injection.
 */
public final class UtilsGsonFactory implements Factory<ConfigClient> {
    private final Provider<RequestSigner> utilsProvider;
    private final Provider<Gson> gsonProvider;

    @Override
    public ConfigClient get() {
        return provide();
    }

    public UtilsGsonFactory(Provider<RequestSigner> provider, Provider<Gson> provider2) {
        this.utilsProvider = provider;
        this.gsonProvider = provider2;
    }

    public ConfigClient provide() {
        return newInstance(this.utilsProvider, this.gsonProvider);
    }

    public static ConfigClient newInstance(Provider<RequestSigner> provider, Provider<Gson> provider2) {
        // Gson is injected only after construction, so nothing in the ConfigClient constructor may
        // depend on it.
        ConfigClient apiService = new ConfigClient(provider.get());
        GsonMembersInjector.setGson(apiService, provider2.get());
        return apiService;
    }

    public static UtilsGsonFactory create(Provider<RequestSigner> provider, Provider<Gson> provider2) {
        return new UtilsGsonFactory(provider, provider2);
    }
}
