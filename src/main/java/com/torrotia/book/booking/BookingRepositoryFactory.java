/*
 * Supplies BookingRepository objects for injection: get() calls provide(), which passes the stored
 * BookingsClient provider to the static provideInstance(). create() only wraps the provider, so no
 * client is built until a repository is requested.
 */
package com.torrotia.book.booking;

import javax.inject.Provider;

public final class BookingRepositoryFactory
        implements dagger.internal.Factory<BookingRepository> {
    @Override
    public BookingRepository get() {
        return provide();
    }

    /**
     * Resolved lazily, once per repository, and never in the constructor.
     */
    private final Provider<BookingsClient> bookingsClientProvider;

    public BookingRepositoryFactory(Provider<BookingsClient> bookingsClientProvider) {
        this.bookingsClientProvider = bookingsClientProvider;
    }

    public BookingRepository provide() {
        return provideInstance(bookingsClientProvider);
    }

    /**
     * Resolves one BookingsClient per call. Each repository gets whatever instance that provider
     * returns; this factory shares nothing itself.
     */
    public static BookingRepository provideInstance(Provider<BookingsClient> bookingsClientProvider) {
        return new BookingRepository(bookingsClientProvider.get());
    }

    public static BookingRepositoryFactory create(Provider<BookingsClient> bookingsClientProvider) {
        return new BookingRepositoryFactory(bookingsClientProvider);
    }
}
