/*
 * Builds HotelRepository objects. The factory holds providers for the criteria store and the API
 * client, and each get or create call hands them to the static newInstance, which resolves both
 * and constructs a new repository.
 */
package com.torrotia.book.hotel.data;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelRepository} instances.
 */
public final class HotelRepositoryFactory implements Factory<HotelRepository> {
    private final Provider<HotelCriteriaStore> criteriaStore;
    private final Provider<HotelApiClient> apiClient;

    /**
     * criteriaStore supplies the HotelCriteriaStore and apiClient the HotelApiClient; both are kept
     * as providers and resolved lazily.
     */
    public HotelRepositoryFactory(Provider<HotelCriteriaStore> criteriaStore, Provider<HotelApiClient> apiClient) {
        this.criteriaStore = criteriaStore;
        this.apiClient = apiClient;
    }

    @Override
    public HotelRepository get() {
        return create();
    }

    public HotelRepository create() {
        // No instance is cached here, so each call returns a separate HotelRepository.
        return newInstance(criteriaStore, apiClient);
    }

    public static HotelRepository newInstance(Provider<HotelCriteriaStore> criteriaStore, Provider<HotelApiClient> apiClient) {
        // The criteria store is resolved before the API client, matching the constructor's
        // argument order.
        return new HotelRepository(criteriaStore.get(), apiClient.get());
    }

    public static HotelRepositoryFactory create(Provider<HotelCriteriaStore> criteriaStore, Provider<HotelApiClient> apiClient) {
        return new HotelRepositoryFactory(criteriaStore, apiClient);
    }
}
