/*
 * Supplies ConfigRepository to the graph by combining a ConfigClient, an AlsCacheManager and a
 * LocalConfigDataSource. get goes through provide to the static newInstance, which can also be
 * called with other providers. create builds the factory without resolving anything.
 */
package com.torrotia.book.common.config;

import com.torrotia.book.base.common.AlsCacheManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Assembles ConfigRepository from ConfigClient, AlsCacheManager and LocalConfigDataSource, in the
 * constructor's argument order. Each get() creates a new repository, and each provider is asked
 * once per call.
 */
public final class ConfigRepositoryFactory implements Factory<ConfigRepository> {
    private final Provider<ConfigClient> configClientProvider;
    /**
     * repoProvider supplies the AlsCacheManager, the second constructor argument.
     */
    private final Provider<AlsCacheManager> repoProvider;
    private final Provider<LocalConfigDataSource> localConfigDataSourceProvider;

    @Override
    public ConfigRepository get() {
        return provide();
    }

    public ConfigRepositoryFactory(Provider<ConfigClient> provider, Provider<AlsCacheManager> provider2, Provider<LocalConfigDataSource> provider3) {
        this.configClientProvider = provider;
        this.repoProvider = provider2;
        this.localConfigDataSourceProvider = provider3;
    }

    public ConfigRepository provide() {
        return newInstance(this.configClientProvider, this.repoProvider, this.localConfigDataSourceProvider);
    }

    public static ConfigRepository newInstance(Provider<ConfigClient> provider, Provider<AlsCacheManager> provider2, Provider<LocalConfigDataSource> provider3) {
        // Arguments are resolved left to right, so the ConfigClient is obtained first and the
        // LocalConfigDataSource last. An exception from any provider stops the call before a
        // ConfigRepository is constructed.
        return new ConfigRepository(provider.get(), provider2.get(), provider3.get());
    }

    public static ConfigRepositoryFactory create(Provider<ConfigClient> provider, Provider<AlsCacheManager> provider2, Provider<LocalConfigDataSource> provider3) {
        return new ConfigRepositoryFactory(provider, provider2, provider3);
    }
}
