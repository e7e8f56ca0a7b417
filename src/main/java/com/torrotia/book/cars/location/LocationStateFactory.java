package com.torrotia.book.cars.location;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new LocationRepository around one CarLocationRepository from the provider.
 * Whether that inner object is shared depends on its binding's scope.
 */
public final class LocationStateFactory implements Factory<LocationRepository> {
    private final Provider<CarLocationRepository> modelProvider;

    @Override
    public LocationRepository get() {
        return provide();
    }

    public LocationStateFactory(Provider<CarLocationRepository> provider) {
        this.modelProvider = provider;
    }

    public LocationRepository provide() {
        return newInstance(this.modelProvider);
    }

    public static LocationRepository newInstance(Provider<CarLocationRepository> provider) {
        return new LocationRepository(provider.get());
    }

    public static LocationStateFactory create(Provider<CarLocationRepository> provider) {
        return new LocationStateFactory(provider);
    }
}
