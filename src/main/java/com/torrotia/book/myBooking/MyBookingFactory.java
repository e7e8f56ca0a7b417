/*
 * Builds BookingViewModel instances for Dagger from two providers, one for a BookingRepository and
 * one for a BookingItemMapper. get delegates to newInstance, which reads both providers and passes
 * the results to the view model constructor, so each get creates a new view model. create is a
 * static entry point that wraps the same two providers in a factory.
 */
package com.torrotia.book.myBooking;

import com.torrotia.book.booking.BookingRepository;
import com.torrotia.book.myBooking.items.BookingItemMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyBookingFactory implements Factory<BookingViewModel> {

    private final Provider<BookingRepository> bookingDataSourceProvider;
    private final Provider<BookingItemMapper> bookingItemMapperProvider;

    public MyBookingFactory(final Provider<BookingRepository> bookingDataSourceProvider, final Provider<BookingItemMapper> bookingItemMapperProvider) {
        this.bookingDataSourceProvider = bookingDataSourceProvider;
        this.bookingItemMapperProvider = bookingItemMapperProvider;
    }

    @Override
    public BookingViewModel get() {
        return newInstance(bookingDataSourceProvider, bookingItemMapperProvider);
    }

    public static BookingViewModel newInstance(final Provider<BookingRepository> bookingDataSourceProvider, final Provider<BookingItemMapper> bookingItemMapperProvider) {
        // Values go to the constructor in parameter order, repository first and mapper second.
        return new BookingViewModel(bookingDataSourceProvider.get(), bookingItemMapperProvider.get());
    }

    public static MyBookingFactory create(final Provider<BookingRepository> bookingDataSourceProvider, final Provider<BookingItemMapper> bookingItemMapperProvider) {
        return new MyBookingFactory(bookingDataSourceProvider, bookingItemMapperProvider);
    }
}
