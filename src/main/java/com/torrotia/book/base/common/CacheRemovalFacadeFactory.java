/*
 * Builds CacheRemovalFacade objects for injection from four repository providers held in fields.
 * get() calls provide(), which hands the stored providers to the static provideInstance(). Other
 * generated code can use that static form to build a facade from its own providers, with no
 * factory instance. create() only wraps the providers, so no repository is resolved until a facade
 * is requested.
 */
package com.torrotia.book.base.common;

import com.torrotia.book.cars.data.CarsRepository;
import com.torrotia.book.common.factory.LookupsRepository;
import com.torrotia.book.flights.model.FlightsRepository;
import com.torrotia.book.hotel.data.HotelRepository;

import javax.inject.Provider;

/**
 * Combines four repositories into one CacheRemovalFacade. Each get() asks all four providers and
 * builds a new facade.
 */
public final class CacheRemovalFacadeFactory
        implements dagger.internal.Factory<CacheRemovalFacade> {
    @Override
    public CacheRemovalFacade get() {
        // Delegates to provide(), so every get() yields a new facade rather than a cached one.
        return provide();
    }

    /**
     * Held unresolved, and get() is called on it once per facade built, so a binding without a
     * scope gives each facade its own repository.
     */
    private final Provider<FlightsRepository> flightsRepositoryProvider;

    private final Provider<CarsRepository> carsRepositoryProvider;

    private final Provider<HotelRepository> hotelRepositoryProvider;

    private final Provider<LookupsRepository> lookupsRepositoryProvider;

    /**
     * Only stores the providers and calls none of them, so building the factory does none of the
     * repositories' work.
     */
    public CacheRemovalFacadeFactory(Provider<FlightsRepository> flightsRepositoryProvider, Provider<CarsRepository> carsRepositoryProvider, Provider<HotelRepository> hotelRepositoryProvider, Provider<LookupsRepository> lookupsRepositoryProvider) {
        this.flightsRepositoryProvider = flightsRepositoryProvider;
        this.carsRepositoryProvider = carsRepositoryProvider;
        this.hotelRepositoryProvider = hotelRepositoryProvider;
        this.lookupsRepositoryProvider = lookupsRepositoryProvider;
    }

    public CacheRemovalFacade provide() {
        // Passes the fields in constructor order; each parameter is typed, so passing two
        // providers in the wrong places would not compile.
        return provideInstance(flightsRepositoryProvider, carsRepositoryProvider, hotelRepositoryProvider, lookupsRepositoryProvider);
    }

    /**
     * Providers resolve in the order flights, cars, hotels, lookups, matching the constructor's
     * parameters. If any of them throws, the later ones are not asked and no facade is returned.
     */
    public static CacheRemovalFacade provideInstance(Provider<FlightsRepository> flightsRepositoryProvider, Provider<CarsRepository> carsRepositoryProvider, Provider<HotelRepository> hotelRepositoryProvider, Provider<LookupsRepository> lookupsRepositoryProvider) {
        return new CacheRemovalFacade(flightsRepositoryProvider.get(), carsRepositoryProvider.get(), hotelRepositoryProvider.get(), lookupsRepositoryProvider.get());
    }

    /**
     * Keeps the providers as given, so a repository is resolved only when get() runs.
     */
    public static CacheRemovalFacadeFactory create(Provider<FlightsRepository> flightsRepositoryProvider, Provider<CarsRepository> carsRepositoryProvider, Provider<HotelRepository> hotelRepositoryProvider, Provider<LookupsRepository> lookupsRepositoryProvider) {
        return new CacheRemovalFacadeFactory(flightsRepositoryProvider, carsRepositoryProvider, hotelRepositoryProvider, lookupsRepositoryProvider);
    }
}
