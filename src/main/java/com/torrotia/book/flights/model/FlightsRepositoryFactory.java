/*
 * Supplies FlightsRepository to the injector by pairing a FlightsClient with a
 * FlightsLocalDataSource. The factory only stores the two providers, and get forwards them
 * unchanged to newInstance.
 */
package com.torrotia.book.flights.model;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * searchResultsProvider supplies FlightsClient and resultsClientProvider supplies
 * FlightsLocalDataSource, passed in that order to FlightsRepository.
 */
public final class FlightsRepositoryFactory implements Factory<FlightsRepository> {
  private final Provider<FlightsClient> searchResultsProvider;

  private final Provider<FlightsLocalDataSource> resultsClientProvider;

  /**
   * The client provider comes first and the local data source provider second. The two types
   * differ, so swapping them at a call site fails to compile.
   */
  public FlightsRepositoryFactory(Provider<FlightsClient> searchResultsProvider,
      Provider<FlightsLocalDataSource> resultsClientProvider) {
    this.searchResultsProvider = searchResultsProvider;
    this.resultsClientProvider = resultsClientProvider;
  }

  @Override
  public FlightsRepository get() {
    return newInstance(searchResultsProvider, resultsClientProvider);
  }

  /**
   * Static wrapper around the constructor with the same argument order, returning a factory rather
   * than a repository.
   */
  public static FlightsRepositoryFactory create(Provider<FlightsClient> searchResultsProvider,
      Provider<FlightsLocalDataSource> resultsClientProvider) {
    return new FlightsRepositoryFactory(searchResultsProvider, resultsClientProvider);
  }

  public static FlightsRepository newInstance(Provider<FlightsClient> searchResultsProvider,
      Provider<FlightsLocalDataSource> resultsClientProvider) {
    // Both dependencies are resolved per call, so each repository receives whatever the two
    // providers return at that moment.
    return new FlightsRepository(searchResultsProvider.get(), resultsClientProvider.get());
  }
}
