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
public final class ContextComponentFactory implements Factory<AnalyticsManager> {
    private final Provider<Context> contextProvider;
    private final Provider<AlsCacheManager> coreProvider;
    private final Provider<ApiService> prefsProvider;
    private final Provider<AdjustManager> helperProvider;

    @Override
    public AnalyticsManager get() {
        return provide();
    }

    public ContextComponentFactory(Provider<Context> provider, Provider<AlsCacheManager> provider2, Provider<ApiService> provider3, Provider<AdjustManager> provider4) {
        this.contextProvider = provider;
        this.coreProvider = provider2;
        this.prefsProvider = provider3;
        this.helperProvider = provider4;
    }

    public AnalyticsManager provide() {
        return newInstance(this.contextProvider, this.coreProvider, this.prefsProvider, this.helperProvider);
    }

    /**
     * Java evaluates these arguments left to right, so AdjustManager is obtained last. If its
     * binding is unscoped, each AnalyticsManager receives its own AdjustManager.
     */
    public static AnalyticsManager newInstance(Provider<Context> provider, Provider<AlsCacheManager> provider2, Provider<ApiService> provider3, Provider<AdjustManager> provider4) {
        return new AnalyticsManager(provider.get(), provider2.get(), provider3.get(), provider4.get());
    }

    public static ContextComponentFactory create(Provider<Context> provider, Provider<AlsCacheManager> provider2, Provider<ApiService> provider3, Provider<AdjustManager> provider4) {
        return new ContextComponentFactory(provider, provider2, provider3, provider4);
    }
}
