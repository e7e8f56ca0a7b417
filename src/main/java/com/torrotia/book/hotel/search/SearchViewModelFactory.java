/*
 * Builds SearchViewModel instances for Dagger. Each call to get passes the stored provider to
 * newInstance, which reads a HotelRepository from it and wraps that in a new view model, so no
 * view model is cached here.
 */
package com.torrotia.book.hotel.search;

import com.torrotia.book.hotel.data.HotelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModelFactory implements Factory<SearchViewModel> {

    private final Provider<HotelRepository> hotelRepositoryProvider;

    public SearchViewModelFactory(final Provider<HotelRepository> hotelRepositoryProvider) {
        this.hotelRepositoryProvider = hotelRepositoryProvider;
    }

    @Override
    public SearchViewModel get() {
        return newInstance(hotelRepositoryProvider);
    }

    /**
     * The repository is read only when a view model is built. Whether each build gets the same
     * repository depends on the provider's scope.
     */
    public static SearchViewModel newInstance(final Provider<HotelRepository> hotelRepositoryProvider) {
        return new SearchViewModel(hotelRepositoryProvider.get());
    }

    public static SearchViewModelFactory create(final Provider<HotelRepository> hotelRepositoryProvider) {
        return new SearchViewModelFactory(hotelRepositoryProvider);
    }
}
