/*
 * Supplies SelectHotelRoomViewModel for injection from one HotelRepository provider: get() passes
 * the stored provider to the static newInstance, which resolves it and constructs the view model.
 */
package com.torrotia.book.hotel.room;

import com.torrotia.book.hotel.data.HotelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SelectHotelRoomViewModel. Each get() returns a new instance and asks the provider for the
 * repository again.
 */
public final class SelectHotelRoomViewModelFactory implements Factory<SelectHotelRoomViewModel> {

    private final Provider<HotelRepository> hotelRepositoryProvider;

    /**
     * Stores the provider without calling it; the repository is first requested on get().
     */
    public SelectHotelRoomViewModelFactory(final Provider<HotelRepository> hotelRepositoryProvider) {
        this.hotelRepositoryProvider = hotelRepositoryProvider;
    }

    @Override
    public SelectHotelRoomViewModel get() {
        return newInstance(hotelRepositoryProvider);
    }

    public static SelectHotelRoomViewModel newInstance(final Provider<HotelRepository> hotelRepositoryProvider) {
        // A null provider is not caught earlier and throws here, on the first build.
        return new SelectHotelRoomViewModel(hotelRepositoryProvider.get());
    }

    /**
     * Builds only the factory; no view model or repository is created here.
     */
    public static SelectHotelRoomViewModelFactory create(final Provider<HotelRepository> hotelRepositoryProvider) {
        return new SelectHotelRoomViewModelFactory(hotelRepositoryProvider);
    }
}
