/*
 * Supplies FlightsLocalDataSource to the injector. create wraps a provider of the ApiClient that
 * serves as its cache manager, and get passes that provider to newInstance.
 */
package com.torrotia.book.flights.model;

import com.torrotia.book.base.common.ApiClient;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * ApiClient is resolved only when get() or newInstance runs, and every call builds a new
 * FlightsLocalDataSource.
 */
public final class FlightsLocalDataSourceFactory implements Factory<FlightsLocalDataSource> {
  private final Provider<ApiClient> clientProvider;

  public FlightsLocalDataSourceFactory(Provider<ApiClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public FlightsLocalDataSource get() {
    return newInstance(clientProvider);
  }

  public static FlightsLocalDataSourceFactory create(Provider<ApiClient> clientProvider) {
    return new FlightsLocalDataSourceFactory(clientProvider);
  }

  public static FlightsLocalDataSource newInstance(Provider<ApiClient> client) {
    // The resolved ApiClient becomes the data source's cacheManager, used for every load, save and
    // clear.
    return new FlightsLocalDataSource(client.get());
  }
}
