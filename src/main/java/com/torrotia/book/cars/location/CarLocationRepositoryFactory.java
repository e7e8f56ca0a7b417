/*
 * Supplies CarLocationRepository objects for injection: get() goes through provide() to the static
 * newInstance(), which constructs the repository with no arguments and then injects Gson into it.
 * The constructor and create() only store the provider.
 */
package com.torrotia.book.cars.location;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CarLocationRepository. Every get() builds a new instance; nothing is cached
 * here.
 */
public final class CarLocationRepositoryFactory implements Factory<CarLocationRepository> {
    /**
     * Asked once per repository, after construction; if it throws, the new repository is dropped
     * and nothing is returned.
     */
    private final Provider<Gson> gsonProvider;

    @Override
    public CarLocationRepository get() {
        return provide();
    }

    public CarLocationRepositoryFactory(Provider<Gson> provider) {
        this.gsonProvider = provider;
    }

    public CarLocationRepository provide() {
        return newInstance(this.gsonProvider);
    }

    public static CarLocationRepository newInstance(Provider<Gson> provider) {
        // The no-arg constructor leaves Gson unset. It is set by member injection on the next
        // line, so the constructor cannot use it.
        CarLocationRepository carLocationHelper = new CarLocationRepository();
        GsonMembersInjector.setGson(carLocationHelper, provider.get());
        // The caller receives the repository only once Gson has been set.
        return carLocationHelper;
    }

    public static CarLocationRepositoryFactory create(Provider<Gson> provider) {
        return new CarLocationRepositoryFactory(provider);
    }
}
