package com.torrotia.book.cars.data;

import javax.inject.Provider;

/**
 * Assembles a CarsRepository from a RecentCriteriaStore and a CarsClient, and each get() yields a
 * new repository.
 */
public final class CarsStoreFactory implements dagger.internal.Factory<CarsRepository> {

    private final Provider<RecentCriteriaStore> carsProvider;
    private final Provider<CarsClient> dataSourceProvider;

    @Override
    public CarsRepository get() {
        return createValue();
    }

    public CarsStoreFactory(Provider<RecentCriteriaStore> carsProvider, Provider<CarsClient> dataSourceProvider) {
        this.carsProvider = carsProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    public CarsRepository createValue() {
        return newInstance(carsProvider, dataSourceProvider);
    }

    /**
     * Both providers are read on every call, so each repository gets whatever instances the
     * bindings hand out at that time.
     */
    public static CarsRepository newInstance(Provider<RecentCriteriaStore> carsProvider, Provider<CarsClient> dataSourceProvider) {
        return new CarsRepository(carsProvider.get(), dataSourceProvider.get());
    }

    public static CarsStoreFactory create(Provider<RecentCriteriaStore> carsProvider, Provider<CarsClient> dataSourceProvider) {
        return new CarsStoreFactory(carsProvider, dataSourceProvider);
    }
}
