package com.torrotia.book.hotel.data;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelRepository} instances.
 */
public final class HotelRepositoryFactory implements Factory<HotelRepository> {
    private final Provider<HotelCriteriaStore> remoteSource;
    private final Provider<HotelApiClient> response;

    /**
     * remoteSource supplies the HotelCriteriaStore and response the HotelApiClient; both are kept
     * as providers and resolved lazily.
     */
    public HotelRepositoryFactory(Provider<HotelCriteriaStore> remoteSource, Provider<HotelApiClient> response) {
        this.remoteSource = remoteSource;
        this.response = response;
    }

    @Override
    public HotelRepository get() {
        return create();
    }

    public HotelRepository create() {
        return newInstance(remoteSource, response);
    }

    public static HotelRepository newInstance(Provider<HotelCriteriaStore> remoteSource, Provider<HotelApiClient> response) {
        // Order matters: the store comes first and the client second, matching the HotelRepository
        // constructor.
        return new HotelRepository(remoteSource.get(), response.get());
    }

    public static HotelRepositoryFactory create(Provider<HotelCriteriaStore> remoteSource, Provider<HotelApiClient> response) {
        return new HotelRepositoryFactory(remoteSource, response);
    }
}
