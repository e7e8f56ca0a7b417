/*
 * Turns an ApiClient provider into LocalConfigDataSource objects. get and provide both reach the
 * static newInstance, the only place where the provider is called.
 */
package com.torrotia.book.common.config;

import com.torrotia.book.base.common.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() wraps the injected ApiClient in a new LocalConfigDataSource. The ApiClient's lifetime
 * comes from its own provider.
 */
public final class LocalConfigDataSourceFactory implements Factory<LocalConfigDataSource> {
    /**
     * The provider is final and never replaced after construction.
     */
    private final Provider<ApiClient> apiClientProvider;

    @Override
    public LocalConfigDataSource get() {
        return provide();
    }

    public LocalConfigDataSourceFactory(Provider<ApiClient> provider) {
        this.apiClientProvider = provider;
    }

    public LocalConfigDataSource provide() {
        return newInstance(this.apiClientProvider);
    }

    public static LocalConfigDataSource newInstance(Provider<ApiClient> provider) {
        return new LocalConfigDataSource(provider.get());
    }

    /**
     * create only stores the provider, so building the factory never touches the ApiClient.
     */
    public static LocalConfigDataSourceFactory create(Provider<ApiClient> provider) {
        return new LocalConfigDataSourceFactory(provider);
    }
}
