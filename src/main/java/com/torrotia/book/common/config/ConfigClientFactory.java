/*
 * Creates ConfigClient instances in two steps. The RequestSigner goes in through the constructor,
 * then GsonMembersInjector.setGson attaches a Gson. get forwards to provide, which forwards to the
 * static newInstance, so every path follows that same order.
 */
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
public final class ConfigClientFactory implements Factory<ConfigClient> {
    /**
     * Both providers are held and resolved only inside newInstance.
     */
    private final Provider<RequestSigner> requestSignerProvider;
    private final Provider<Gson> gsonProvider;

    @Override
    public ConfigClient get() {
        return provide();
    }

    public ConfigClientFactory(Provider<RequestSigner> provider, Provider<Gson> provider2) {
        this.requestSignerProvider = provider;
        this.gsonProvider = provider2;
    }

    public ConfigClient provide() {
        return newInstance(this.requestSignerProvider, this.gsonProvider);
    }

    public static ConfigClient newInstance(Provider<RequestSigner> provider, Provider<Gson> provider2) {
        // Gson is injected only after construction, so nothing in the ConfigClient constructor may
        // depend on it.
        ConfigClient configClient = new ConfigClient(provider.get());
        // The RequestSigner provider is asked before the Gson provider. If the Gson provider
        // throws, the half-built client is not returned.
        GsonMembersInjector.setGson(configClient, provider2.get());
        return configClient;
    }

    public static ConfigClientFactory create(Provider<RequestSigner> provider, Provider<Gson> provider2) {
        return new ConfigClientFactory(provider, provider2);
    }
}
