/*
 * Supplies RecentCriteriaStore objects for injection: get() goes through createValue() to the
 * static newInstance(), which reads the ApiClient provider once and passes the result to the
 * constructor.
 */
package com.torrotia.book.cars.data;

import com.torrotia.book.base.common.ApiClient;

import javax.inject.Provider;

/**
 * Produces a RecentCriteriaStore built from an ApiClient. CarsRepositoryFactory
 * consumes it when assembling a CarsRepository.
 */
public final class RecentCriteriaStoreFactory implements dagger.internal.Factory<RecentCriteriaStore> {

    /**
     * Read neither in the constructor nor in create(), only when a store is built, so each store
     * gets whatever ApiClient the provider returns at that moment.
     */
    private final Provider<ApiClient> sourceProvider;

    @Override
    public RecentCriteriaStore get() {
        return createValue();
    }

    public RecentCriteriaStoreFactory(Provider<ApiClient> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public RecentCriteriaStore createValue() {
        return newInstance(sourceProvider);
    }

    public static RecentCriteriaStore newInstance(Provider<ApiClient> sourceProvider) {
        return new RecentCriteriaStore(sourceProvider.get());
    }

    public static RecentCriteriaStoreFactory create(Provider<ApiClient> sourceProvider) {
        return new RecentCriteriaStoreFactory(sourceProvider);
    }
}
