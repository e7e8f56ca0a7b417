/*
 * Builds AirportSearchViewModel objects for dependency injection: get() and provide() both end in
 * the static newInstance, which asks each of the three providers for a value and passes the values
 * to the view model constructor. The factory keeps no built object, so every get() yields a new
 * view model.
 */
package com.torrotia.book.airport;

import com.torrotia.book.common.factory.LookupsRepository;
import com.torrotia.book.utils.LocationHelper;
import com.torrotia.book.utils.SchedulerProvider;

import javax.inject.Provider;

public final class AirportSearchViewModelFactory
    implements dagger.internal.Factory<AirportSearchViewModel> {
  @Override
  public AirportSearchViewModel get() {
    return provide();
  }

  private final Provider<LookupsRepository> lookupsRepositoryProvider;

  private final Provider<LocationHelper> locationHelperProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public AirportSearchViewModelFactory(Provider<LookupsRepository> lookupsRepositoryProvider, Provider<LocationHelper> locationHelperProvider, Provider<SchedulerProvider> schedulerProvider) {
    this.lookupsRepositoryProvider = lookupsRepositoryProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public AirportSearchViewModel provide() {
    return newInstance(lookupsRepositoryProvider, locationHelperProvider, schedulerProvider);
  }

  /**
   * Arguments are evaluated left to right, so the lookups repository is requested first, then the
   * location helper, then the scheduler; if any provider throws, no view model is built.
   */
  public static AirportSearchViewModel newInstance(Provider<LookupsRepository> lookupsRepositoryProvider, Provider<LocationHelper> locationHelperProvider, Provider<SchedulerProvider> schedulerProvider) {
    return new AirportSearchViewModel(lookupsRepositoryProvider.get(), locationHelperProvider.get(), schedulerProvider.get());
  }

  public static AirportSearchViewModelFactory create(Provider<LookupsRepository> lookupsRepositoryProvider, Provider<LocationHelper> locationHelperProvider, Provider<SchedulerProvider> schedulerProvider) {
    return new AirportSearchViewModelFactory(lookupsRepositoryProvider, locationHelperProvider, schedulerProvider);
  }
}
