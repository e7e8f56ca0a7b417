package com.torrotia.book.myBooking.items;

import com.torrotia.book.base.common.TranslationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a BookingItemMapper, not a repository. Each get() returns a new mapper backed by the
 * provided TranslationManager.
 */
public final class MyBookingRepositoryFactory implements Factory<BookingItemMapper> {

    private final Provider<TranslationManager> sessionProvider;

    public MyBookingRepositoryFactory(final Provider<TranslationManager> sessionProvider) {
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

    public static MyBookingRepositoryFactory create(final Provider<TranslationManager> sessionProvider) {
        return new MyBookingRepositoryFactory(sessionProvider);
    }
}
