package com.torrotia.book.myBooking;

import com.torrotia.book.booking.BookingRepository;
import com.torrotia.book.myBooking.items.BookingItemMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds BookingViewModel from the booking repository and the item mapper. Each get() makes a new
 * one.
 */
public final class MyBookingFactory implements Factory<BookingViewModel> {

    private final Provider<BookingRepository> bookingDataSourceProvider;
    /**
     * Despite its name, this provider supplies the BookingItemMapper, which is passed second.
     */
    private final Provider<BookingItemMapper> myBookingRepositoryProvider;

    public MyBookingFactory(final Provider<BookingRepository> bookingDataSourceProvider, final Provider<BookingItemMapper> myBookingRepositoryProvider) {
        this.bookingDataSourceProvider = bookingDataSourceProvider;
        this.myBookingRepositoryProvider = myBookingRepositoryProvider;
    }

    @Override
    public BookingViewModel get() {
        return newInstance(bookingDataSourceProvider, myBookingRepositoryProvider);
    }

    public static BookingViewModel newInstance(final Provider<BookingRepository> bookingDataSourceProvider, final Provider<BookingItemMapper> myBookingRepositoryProvider) {
        // Argument order must match BookingViewModel's constructor: repository first, mapper
        // second.
        return new BookingViewModel(bookingDataSourceProvider.get(), myBookingRepositoryProvider.get());
    }

    public static MyBookingFactory create(final Provider<BookingRepository> bookingDataSourceProvider, final Provider<BookingItemMapper> myBookingRepositoryProvider) {
        return new MyBookingFactory(bookingDataSourceProvider, myBookingRepositoryProvider);
    }
}
