/*
 * Assembles AnalyticsManager for the dependency graph from four providers. The instance method get
 * goes through provide to the static newInstance, and create is the static way to build the
 * factory itself. The factory holds only the providers, so what two AnalyticsManagers share
 * depends on how each binding is scoped.
 */
package com.torrotia.book.common.analytics;

import android.content.Context;

import com.torrotia.book.base.common.AlsCacheManager;
import com.torrotia.book.base.common.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AnalyticsManager from Context, AlsCacheManager, ApiService and AdjustManager. Every get()
 * returns a new instance and asks each provider exactly once.
 */
public final class AnalyticsManagerFactory implements Factory<AnalyticsManager> {
    /**
     * All four providers are final and assigned once. Their order matches the AnalyticsManager
     * constructor: Context, AlsCacheManager, ApiService, AdjustManager.
     */
    private final Provider<Context> contextProvider;
    private final Provider<AlsCacheManager> alsCacheManagerProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<AdjustManager> adjustManagerProvider;

    @Override
    public AnalyticsManager get() {
        return provide();
    }

    /**
     * Only stores the providers and calls none of them. A provider that throws therefore fails on
     * the first get(), not here.
     */
    public AnalyticsManagerFactory(Provider<Context> provider, Provider<AlsCacheManager> provider2, Provider<ApiService> provider3, Provider<AdjustManager> provider4) {
        this.contextProvider = provider;
        this.alsCacheManagerProvider = provider2;
        this.apiServiceProvider = provider3;
        this.adjustManagerProvider = provider4;
    }

    public AnalyticsManager provide() {
        return newInstance(this.contextProvider, this.alsCacheManagerProvider, this.apiServiceProvider, this.adjustManagerProvider);
    }

    /**
     * Java evaluates these arguments left to right, so AdjustManager is obtained last. If its
     * binding is unscoped, each AnalyticsManager receives its own AdjustManager.
     */
    public static AnalyticsManager newInstance(Provider<Context> provider, Provider<AlsCacheManager> provider2, Provider<ApiService> provider3, Provider<AdjustManager> provider4) {
        return new AnalyticsManager(provider.get(), provider2.get(), provider3.get(), provider4.get());
    }

    public static AnalyticsManagerFactory create(Provider<Context> provider, Provider<AlsCacheManager> provider2, Provider<ApiService> provider3, Provider<AdjustManager> provider4) {
        return new AnalyticsManagerFactory(provider, provider2, provider3, provider4);
    }
}
