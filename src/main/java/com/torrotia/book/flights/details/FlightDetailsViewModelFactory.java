/*
 * Builds FlightDetailsViewModel from a FlightsRepository provider and a UserRepository provider.
 * Unlike most factories here, get calls the static newInstance directly without a provide step.
 * create is the static way to obtain the factory.
 */
package com.torrotia.book.flights.details;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.flights.model.FlightsRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * authRepositoryProvider supplies UserRepository, not UserClient. Every get() yields a new
 * view model.
 */
public final class FlightDetailsViewModelFactory implements Factory<FlightDetailsViewModel> {
  /**
   * Both providers are final, set in the constructor and passed unresolved to newInstance.
   */
  private final Provider<FlightsRepository> flightsRepositoryProvider;

  private final Provider<UserRepository> authRepositoryProvider;

  /**
   * Stores the providers only; nothing is resolved when the factory is constructed.
   */
  public FlightDetailsViewModelFactory(Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<UserRepository> authRepositoryProvider) {
    this.flightsRepositoryProvider = flightsRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public FlightDetailsViewModel get() {
    // Java evaluates constructor arguments left to right, so flightsRepositoryProvider is resolved
    // before authRepositoryProvider.
    return newInstance(flightsRepositoryProvider, authRepositoryProvider);
  }

  public static FlightDetailsViewModelFactory create(Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<UserRepository> authRepositoryProvider) {
    return new FlightDetailsViewModelFactory(flightsRepositoryProvider, authRepositoryProvider);
  }

  public static FlightDetailsViewModel newInstance(Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<UserRepository> authRepositoryProvider) {
    // Repositories are resolved per call. Whether two view models share them depends on how the
    // providers are bound.
    return new FlightDetailsViewModel(flightsRepositoryProvider.get(), authRepositoryProvider.get());
  }
}
