/*
 * Supplies LocalLookupDataSource from an ApiClient provider. Here the instance method create
 * builds the object and newFactory builds the factory, unlike the factories in this document whose
 * static create returns a factory.
 */
package com.torrotia.book.common.factory;

import com.torrotia.book.base.common.ApiClient;

import javax.inject.Provider;

/**
 * Each get() builds a new LocalLookupDataSource from one clientProvider.get() call. Whether the
 * ApiClient is shared is left to that provider.
 */
public final class LocalLookupDataSourceFactory implements dagger.internal.Factory<LocalLookupDataSource> {
  private final Provider<ApiClient> clientProvider;

  @Override
  public LocalLookupDataSource get() {
    return create();
  }

  public LocalLookupDataSourceFactory(Provider<ApiClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  public LocalLookupDataSource create() {
    return createWith(clientProvider);
  }

  /**
   * Static builder that works without a factory instance. It resolves the provider once and passes
   * the result straight to the constructor.
   */
  public static LocalLookupDataSource createWith(Provider<ApiClient> clientProvider) {
    return new LocalLookupDataSource(clientProvider.get());
  }

  public static LocalLookupDataSourceFactory newFactory(Provider<ApiClient> clientProvider) {
    return new LocalLookupDataSourceFactory(clientProvider);
  }
}
