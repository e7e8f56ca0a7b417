package com.torrotia.book.common.config;

import com.torrotia.book.base.common.AlsCacheManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Assembles ConfigRepository from ConfigClient, AlsCacheManager and LocalConfigDataSource, in the
 * constructor's argument order. Each get() creates a new repository, and each provider is asked
 * once per call.
 */
public final class CompositeFactory implements Factory<ConfigRepository> {
    private final Provider<ConfigClient> headerProvider;
    private final Provider<AlsCacheManager> repoProvider;
    private final Provider<LocalConfigDataSource> handlerProvider;

    @Override
    public ConfigRepository get() {
        return provide();
    }

    public CompositeFactory(Provider<ConfigClient> provider, Provider<AlsCacheManager> provider2, Provider<LocalConfigDataSource> provider3) {
        this.headerProvider = provider;
        this.repoProvider = provider2;
        this.handlerProvider = provider3;
    }

    public ConfigRepository provide() {
        return newInstance(this.headerProvider, this.repoProvider, this.handlerProvider);
    }

    public static ConfigRepository newInstance(Provider<ConfigClient> provider, Provider<AlsCacheManager> provider2, Provider<LocalConfigDataSource> provider3) {
        return new ConfigRepository(provider.get(), provider2.get(), provider3.get());
    }

    public static CompositeFactory create(Provider<ConfigClient> provider, Provider<AlsCacheManager> provider2, Provider<LocalConfigDataSource> provider3) {
        return new CompositeFactory(provider, provider2, provider3);
    }
}
