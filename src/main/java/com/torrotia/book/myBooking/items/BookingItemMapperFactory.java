/*
 * Supplies BookingItemMapper for injection: get() hands the stored TranslationManager provider to
 * the static newInstance, which resolves it once per mapper; the static create only builds the
 * factory.
 */
package com.torrotia.book.myBooking.items;

import com.torrotia.book.base.common.TranslationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a BookingItemMapper. Each get() returns a new mapper backed by the
 * provided TranslationManager.
 */
public final class BookingItemMapperFactory implements Factory<BookingItemMapper> {

    /**
     * Resolved on every get(), not when the factory is built.
     */
    private final Provider<TranslationManager> sessionProvider;

    public BookingItemMapperFactory(final Provider<TranslationManager> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    @Override
    public BookingItemMapper get() {
        return newInstance(sessionProvider);
    }

    public static BookingItemMapper newInstance(final Provider<TranslationManager> sessionProvider) {
        // This throws here if the provider was null.
        return new BookingItemMapper(sessionProvider.get());
    }

    /**
     * Wraps the provider; no mapper is built until get().
     */
    public static BookingItemMapperFactory create(final Provider<TranslationManager> sessionProvider) {
        return new BookingItemMapperFactory(sessionProvider);
    }
}
