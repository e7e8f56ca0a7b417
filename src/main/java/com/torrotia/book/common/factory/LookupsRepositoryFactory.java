/*
 * Builds LookupsRepository from a LookupsClient and a LocalLookupDataSource, each coming from its
 * own provider. get calls create, which passes both stored providers to the static createWith.
 * newFactory is the static way to get a factory.
 */
package com.torrotia.book.common.factory;

import javax.inject.Provider;

public final class LookupsRepositoryFactory implements dagger.internal.Factory<LookupsRepository> {
  /**
   * storeProvider yields the LookupsClient and sourceProvider yields the LocalLookupDataSource.
   * Their order matches the LookupsRepository constructor.
   */
  private final Provider<LookupsClient> storeProvider;

  private final Provider<LocalLookupDataSource> sourceProvider;

  @Override
  public LookupsRepository get() {
    return create();
  }

  /**
   * Nothing is resolved here; the providers are only stored.
   */
  public LookupsRepositoryFactory(Provider<LookupsClient> storeProvider,
      Provider<LocalLookupDataSource> sourceProvider) {
    this.storeProvider = storeProvider;
    this.sourceProvider = sourceProvider;
  }

  public LookupsRepository create() {
    return createWith(storeProvider, sourceProvider);
  }

  /**
   * Each call builds a new LookupsRepository. Java evaluates arguments left to right, so
   * storeProvider.get() always runs before sourceProvider.get().
   */
  public static LookupsRepository createWith(Provider<LookupsClient> storeProvider,
      Provider<LocalLookupDataSource> sourceProvider) {
    return new LookupsRepository(storeProvider.get(), sourceProvider.get());
  }

  public static LookupsRepositoryFactory newFactory(Provider<LookupsClient> storeProvider,
      Provider<LocalLookupDataSource> sourceProvider) {
    return new LookupsRepositoryFactory(storeProvider, sourceProvider);
  }
}
