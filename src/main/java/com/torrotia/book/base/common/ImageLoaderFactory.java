/*
 * Supplies ImageLoader objects for injection from a Context provider: get() and provide() both
 * reach the static provideInstance(), and create() only stores the provider.
 */
package com.torrotia.book.base.common;

import android.content.Context;

import javax.inject.Provider;

public final class ImageLoaderFactory implements dagger.internal.Factory<ImageLoader> {
    @Override
    public ImageLoader get() {
        return provide();
    }

    /**
     * Resolved only when an ImageLoader is built, never in the constructor.
     */
    private final Provider<Context> contextProvider;

    public ImageLoaderFactory(Provider<Context> contextProvider) {
        // Stores the provider without reading it, so building the factory does no work.
        this.contextProvider = contextProvider;
    }

    public ImageLoader provide() {
        return provideInstance(contextProvider);
    }

    /**
     * Builds one ImageLoader per call, each on the Context the provider returns at that moment.
     */
    public static ImageLoader provideInstance(Provider<Context> contextProvider) {
        return new ImageLoader(contextProvider.get());
    }

    public static ImageLoaderFactory create(Provider<Context> contextProvider) {
        return new ImageLoaderFactory(contextProvider);
    }
}
