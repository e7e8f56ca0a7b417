/*
 * Stores a FlightsRepository provider and turns it into a FlightResultsViewModel on demand. get,
 * create() and newInstance all end in the same constructor call with one repository.
 */
package com.torrotia.book.flights.results;

import com.torrotia.book.flights.model.FlightsRepository;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link FlightResultsViewModel} instances.
 */
public final class FlightResultsViewModelFactory implements Factory<FlightResultsViewModel> {
  private final javax.inject.Provider<FlightsRepository> dataSource;

  public FlightResultsViewModelFactory(
          javax.inject.Provider<FlightsRepository> dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public FlightResultsViewModel get() {
    // get is the Provider entry point and only forwards to create().
    return create();
  }

  public FlightResultsViewModel create() {
    // Each call resolves the provider again and builds a fresh view model; nothing here caches it.
    return newInstance(dataSource);
  }

  public static FlightResultsViewModel newInstance(javax.inject.Provider<FlightsRepository> dataSource) {
    // The repository is fetched from the provider only now, when a view model is built.
    return new FlightResultsViewModel(dataSource.get());
  }

  /**
   * This static create takes a provider and returns a factory. The instance create() takes nothing
   * and returns a view model; only their parameters tell them apart.
   */
  public static FlightResultsViewModelFactory create(javax.inject.Provider<FlightsRepository> dataSource) {
    return new FlightResultsViewModelFactory(dataSource);
  }
}
