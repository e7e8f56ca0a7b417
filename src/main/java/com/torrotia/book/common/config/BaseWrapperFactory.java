package com.torrotia.book.common.config;

import com.torrotia.book.base.common.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() wraps the injected ApiClient in a new LocalConfigDataSource. The ApiClient's lifetime
 * comes from its own provider.
 */
public final class BaseWrapperFactory implements Factory<LocalConfigDataSource> {
    private final Provider<ApiClient> baseProvider;

    @Override
    public LocalConfigDataSource get() {
        return provide();
    }

    public BaseWrapperFactory(Provider<ApiClient> provider) {
        this.baseProvider = provider;
    }

    public LocalConfigDataSource provide() {
        return newInstance(this.baseProvider);
    }

    public static LocalConfigDataSource newInstance(Provider<ApiClient> provider) {
        return new LocalConfigDataSource(provider.get());
    }

    public static BaseWrapperFactory create(Provider<ApiClient> provider) {
        return new BaseWrapperFactory(provider);
    }
}
