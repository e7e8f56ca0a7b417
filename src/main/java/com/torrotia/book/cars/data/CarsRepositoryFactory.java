/*
 * Builds CarsRepository objects from a RecentCriteriaStore provider and a CarsClient provider. The
 * constructor and create only store the providers. get and createValue both go through the static
 * newInstance, which reads the store provider first, then the client provider, and passes both
 * values to the constructor.
 */
package com.torrotia.book.cars.data;

import javax.inject.Provider;

public final class CarsRepositoryFactory implements dagger.internal.Factory<CarsRepository> {

    private final Provider<RecentCriteriaStore> criteriaStoreProvider;
    private final Provider<CarsClient> clientProvider;

    @Override
    public CarsRepository get() {
        return createValue();
    }

    public CarsRepositoryFactory(Provider<RecentCriteriaStore> criteriaStoreProvider, Provider<CarsClient> clientProvider) {
        this.criteriaStoreProvider = criteriaStoreProvider;
        this.clientProvider = clientProvider;
    }

    public CarsRepository createValue() {
        return newInstance(criteriaStoreProvider, clientProvider);
    }

    /**
     * Each call constructs a new CarsRepository; whether the store and client are shared depends
     * only on the providers.
     */
    public static CarsRepository newInstance(Provider<RecentCriteriaStore> criteriaStoreProvider, Provider<CarsClient> clientProvider) {
        return new CarsRepository(criteriaStoreProvider.get(), clientProvider.get());
    }

    public static CarsRepositoryFactory create(Provider<RecentCriteriaStore> criteriaStoreProvider, Provider<CarsClient> clientProvider) {
        return new CarsRepositoryFactory(criteriaStoreProvider, clientProvider);
    }
}
