package com.torrotia.book.cars.location;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each call creates a new LocationViewModel that wraps whatever LocationRepository the provider
 * returns at that moment.
 */
public final class LocationPresenterFactory implements Factory<LocationViewModel> {
    private final Provider<LocationRepository> stateProvider;

    @Override
    public LocationViewModel get() {
        return provide();
    }

    public LocationPresenterFactory(Provider<LocationRepository> provider) {
        this.stateProvider = provider;
    }

    public LocationViewModel provide() {
        return newInstance(this.stateProvider);
    }

    /**
     * The static form lets a caller build the view model without creating a factory instance.
     */
    public static LocationViewModel newInstance(Provider<LocationRepository> provider) {
        return new LocationViewModel(provider.get());
    }

    public static LocationPresenterFactory create(Provider<LocationRepository> provider) {
        return new LocationPresenterFactory(provider);
    }
}
