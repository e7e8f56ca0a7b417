/*
 * Supplies CitySearchViewModel instances built from three providers: a lookups repository, a
 * location helper and a scheduler source. The constructor and create only keep the providers. get
 * and createValue both call the static newInstance, which reads the providers at call time and
 * passes the three values to the view model constructor.
 */
package com.torrotia.book.citysearch;

import com.torrotia.book.common.factory.LookupsRepository;
import com.torrotia.book.utils.LocationHelper;
import com.torrotia.book.utils.SchedulerProvider;

import javax.inject.Provider;

public final class CitySearchViewModelFactory implements dagger.internal.Factory<CitySearchViewModel> {

    private final Provider<LookupsRepository> lookupsProvider;
    private final Provider<LocationHelper> locationHelperProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    @Override
    public CitySearchViewModel get() {
        return createValue();
    }

    /**
     * No provider is asked here, so building the factory cannot fail on a dependency.
     */
    public CitySearchViewModelFactory(Provider<LookupsRepository> lookupsProvider, Provider<LocationHelper> locationHelperProvider, Provider<SchedulerProvider> schedulerProvider) {
        this.lookupsProvider = lookupsProvider;
        this.locationHelperProvider = locationHelperProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public CitySearchViewModel createValue() {
        return newInstance(lookupsProvider, locationHelperProvider, schedulerProvider);
    }

    /**
     * Providers are read in argument order, lookups, then location helper, then scheduler. If one
     * throws, the later ones are never asked and the exception reaches the caller. Each call
     * constructs a new view model.
     */
    public static CitySearchViewModel newInstance(Provider<LookupsRepository> lookupsProvider, Provider<LocationHelper> locationHelperProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new CitySearchViewModel(lookupsProvider.get(), locationHelperProvider.get(), schedulerProvider.get());
    }

    public static CitySearchViewModelFactory create(Provider<LookupsRepository> lookupsProvider, Provider<LocationHelper> locationHelperProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new CitySearchViewModelFactory(lookupsProvider, locationHelperProvider, schedulerProvider);
    }
}
