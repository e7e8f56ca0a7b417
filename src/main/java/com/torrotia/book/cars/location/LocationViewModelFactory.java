/*
 * Supplies LocationViewModel objects for injection: get() calls provide(), which hands the stored
 * LocationRepository provider to the static newInstance(). create() only wraps the provider, so no
 * repository is resolved before a view model is requested.
 */
package com.torrotia.book.cars.location;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each call creates a new LocationViewModel that wraps whatever LocationRepository the provider
 * returns at that moment.
 */
public final class LocationViewModelFactory implements Factory<LocationViewModel> {
    /**
     * Read once per view model; whether view models share a repository depends on that binding,
     * not on this factory.
     */
    private final Provider<LocationRepository> repositoryProvider;

    @Override
    public LocationViewModel get() {
        return provide();
    }

    public LocationViewModelFactory(Provider<LocationRepository> provider) {
        this.repositoryProvider = provider;
    }

    public LocationViewModel provide() {
        return newInstance(this.repositoryProvider);
    }

    /**
     * The static form lets a caller build the view model without creating a factory instance.
     */
    public static LocationViewModel newInstance(Provider<LocationRepository> provider) {
        return new LocationViewModel(provider.get());
    }

    public static LocationViewModelFactory create(Provider<LocationRepository> provider) {
        return new LocationViewModelFactory(provider);
    }
}
