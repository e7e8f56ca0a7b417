/*
 * Creates AdjustManager objects from an Android Context provider. get goes through provide to the
 * static newInstance.
 */
package com.torrotia.book.common.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() creates a separate AdjustManager around the Context the provider supplies at that
 * moment.
 */
public final class AdjustManagerFactory implements Factory<AdjustManager> {
    private final Provider<Context> contextProvider;

    @Override
    public AdjustManager get() {
        return provide();
    }

    public AdjustManagerFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public AdjustManager provide() {
        return newInstance(this.contextProvider);
    }

    /**
     * The Context is fetched from the provider at call time and passed straight to the
     * constructor. The factory itself never holds a Context.
     */
    public static AdjustManager newInstance(Provider<Context> provider) {
        return new AdjustManager(provider.get());
    }

    public static AdjustManagerFactory create(Provider<Context> provider) {
        return new AdjustManagerFactory(provider);
    }
}
