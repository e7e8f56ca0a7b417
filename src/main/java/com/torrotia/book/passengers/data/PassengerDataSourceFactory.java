/*
 * Supplies PassengerCache for injection: the static create wraps an ApiClient provider, and each
 * get() resolves it and constructs a new cache, with nothing kept between calls.
 */
package com.torrotia.book.passengers.data;

import com.torrotia.book.base.common.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PassengerCache over the ApiClient provider on each get().
 */
public final class PassengerDataSourceFactory implements Factory<PassengerCache> {
  private final Provider<ApiClient> clientProvider;

  /**
   * Only stores the provider; an ApiClient is first requested on get().
   */
  public PassengerDataSourceFactory(Provider<ApiClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public PassengerCache get() {
    return new PassengerCache(clientProvider.get());
  }

  public static PassengerDataSourceFactory create(Provider<ApiClient> clientProvider) {
    return new PassengerDataSourceFactory(clientProvider);
  }
}
