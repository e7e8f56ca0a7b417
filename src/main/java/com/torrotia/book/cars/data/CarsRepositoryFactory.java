package com.torrotia.book.cars.data;

import com.torrotia.book.base.common.ApiClient;

import javax.inject.Provider;

/**
 * Despite its name, this produces a RecentCriteriaStore built from an ApiClient. CarsStoreFactory
 * consumes it when assembling a CarsRepository.
 */
public final class CarsRepositoryFactory implements dagger.internal.Factory<RecentCriteriaStore> {

    private final Provider<ApiClient> sourceProvider;

    @Override
    public RecentCriteriaStore get() {
        return createValue();
    }

    public CarsRepositoryFactory(Provider<ApiClient> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public RecentCriteriaStore createValue() {
        return newInstance(sourceProvider);
    }

    public static RecentCriteriaStore newInstance(Provider<ApiClient> sourceProvider) {
        return new RecentCriteriaStore(sourceProvider.get());
    }

    public static CarsRepositoryFactory create(Provider<ApiClient> sourceProvider) {
        return new CarsRepositoryFactory(sourceProvider);
    }
}
