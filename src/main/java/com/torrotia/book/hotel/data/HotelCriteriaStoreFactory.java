/*
 * Builds a HotelCriteriaStore over an ApiClient for injection; get(), create() and newInstance
 * form one path that resolves the ApiClient provider and passes the result to the store's
 * constructor.
 */
package com.torrotia.book.hotel.data;

import com.torrotia.book.base.common.ApiClient;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelCriteriaStore} instances.
 */
public final class HotelCriteriaStoreFactory implements Factory<HotelCriteriaStore> {
    private final Provider<ApiClient> api;

    public HotelCriteriaStoreFactory(Provider<ApiClient> api) {
        this.api = api;
    }

    @Override
    public HotelCriteriaStore get() {
        return create();
    }

    public HotelCriteriaStore create() {
        // A new HotelCriteriaStore per call; no instance is shared between requests.
        return newInstance(api);
    }

    public static HotelCriteriaStore newInstance(Provider<ApiClient> api) {
        // The ApiClient provider is resolved here, once for each store built.
        return new HotelCriteriaStore(api.get());
    }

    /**
     * Only wraps the provider; nothing is resolved until get() or create() is called.
     */
    public static HotelCriteriaStoreFactory create(Provider<ApiClient> api) {
        return new HotelCriteriaStoreFactory(api);
    }
}
