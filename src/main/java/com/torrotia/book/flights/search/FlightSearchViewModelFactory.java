/*
 * Holds the FlightsRepository provider as given. Every request for a FlightSearchViewModel passes
 * from get through create() to newInstance, which builds the view model.
 */
package com.torrotia.book.flights.search;

import com.torrotia.book.flights.model.FlightsRepository;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link FlightSearchViewModel} instances.
 */
public final class FlightSearchViewModelFactory implements Factory<FlightSearchViewModel> {
  private final javax.inject.Provider<FlightsRepository> dataSource;

  public FlightSearchViewModelFactory(
      javax.inject.Provider<FlightsRepository> dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public FlightSearchViewModel get() {
    return create();
  }

  public FlightSearchViewModel create() {
    // No caching: every get() or create() call yields a new FlightSearchViewModel.
    return newInstance(dataSource);
  }

  public static FlightSearchViewModel newInstance(javax.inject.Provider<FlightsRepository> dataSource) {
    // The provider is resolved here, once per view model, not when the factory is made.
    return new FlightSearchViewModel(dataSource.get());
  }

  /**
   * The static create with a provider makes a new factory, while the no-argument create on an
   * instance makes a view model. Only their parameters tell the two apart.
   */
  public static FlightSearchViewModelFactory create(javax.inject.Provider<FlightsRepository> dataSource) {
    return new FlightSearchViewModelFactory(dataSource);
  }
}
