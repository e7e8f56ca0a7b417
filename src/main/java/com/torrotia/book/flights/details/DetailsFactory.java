package com.torrotia.book.flights.details;

import com.torrotia.book.auth2.AuthRepository2;
import com.torrotia.book.flights.model.FlightsRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * authRepositoryProvider supplies AuthRepository2, not UserClient. Every get() yields a new
 * view model.
 */
public final class DetailsFactory implements Factory<FlightDetailsViewModel> {
  private final Provider<FlightsRepository> flightsRepositoryProvider;

  private final Provider<AuthRepository2> authRepositoryProvider;

  public DetailsFactory(Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<AuthRepository2> authRepositoryProvider) {
    this.flightsRepositoryProvider = flightsRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public FlightDetailsViewModel get() {
    return newInstance(flightsRepositoryProvider, authRepositoryProvider);
  }

  public static DetailsFactory create(Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<AuthRepository2> authRepositoryProvider) {
    return new DetailsFactory(flightsRepositoryProvider, authRepositoryProvider);
  }

  public static FlightDetailsViewModel newInstance(Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<AuthRepository2> authRepositoryProvider) {
    // Repositories are resolved per call. Whether two view models share them depends on how the
    // providers are bound.
    return new FlightDetailsViewModel(flightsRepositoryProvider.get(), authRepositoryProvider.get());
  }
}
