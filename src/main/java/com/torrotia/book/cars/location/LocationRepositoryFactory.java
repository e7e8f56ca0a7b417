/*
 * Supplies LocationRepository objects for injection: get() goes through provide() to the static
 * newInstance(), which reads the CarLocationRepository provider once and passes the value to the
 * constructor. create() only stores the provider.
 */
package com.torrotia.book.cars.location;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new LocationRepository around one CarLocationRepository from the provider.
 * Whether that inner object is shared depends on its binding's scope.
 */
public final class LocationRepositoryFactory implements Factory<LocationRepository> {
    /**
     * Left unresolved until a repository is built, so constructing the factory does no work.
     */
    private final Provider<CarLocationRepository> clientProvider;

    @Override
    public LocationRepository get() {
        return provide();
    }

    public LocationRepositoryFactory(Provider<CarLocationRepository> provider) {
        this.clientProvider = provider;
    }

    public LocationRepository provide() {
        return newInstance(this.clientProvider);
    }

    public static LocationRepository newInstance(Provider<CarLocationRepository> provider) {
        return new LocationRepository(provider.get());
    }

    public static LocationRepositoryFactory create(Provider<CarLocationRepository> provider) {
        return new LocationRepositoryFactory(provider);
    }
}
