/*
 * Supplies PassengerRepository for injection: create wraps a PassengerCache provider and a
 * LookupsRepository provider, and each get() resolves both, cache first, into a new repository.
 */
package com.torrotia.book.passengers.data;

import com.torrotia.book.common.factory.LookupsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PassengerRepository from the passenger cache and the lookups repository on each get().
 */
public final class PassengerRepositoryFactory implements Factory<PassengerRepository> {
  private final Provider<PassengerCache> cacheProvider;

  private final Provider<LookupsRepository> lookupsProvider;

  public PassengerRepositoryFactory(Provider<PassengerCache> cacheProvider, Provider<LookupsRepository> lookupsProvider) {
    this.cacheProvider = cacheProvider;
    this.lookupsProvider = lookupsProvider;
  }

  @Override
  public PassengerRepository get() {
    // Both providers are asked on every call, so repositories share a cache only if that provider
    // returns the same one.
    return new PassengerRepository(cacheProvider.get(), lookupsProvider.get());
  }

  public static PassengerRepositoryFactory create(Provider<PassengerCache> cacheProvider, Provider<LookupsRepository> lookupsProvider) {
    return new PassengerRepositoryFactory(cacheProvider, lookupsProvider);
  }
}
