/*
 * Supplies LocationHelper for injection: create wraps a Context provider, and every get() resolves
 * it and builds a new helper.
 */
package com.torrotia.book.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a LocationHelper from the context provider on each get().
 */
public final class LocationHelperFactory implements Factory<LocationHelper> {
  private final Provider<Context> contextProvider;

  public LocationHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationHelper get() {
    // The Context is requested anew on each call; which Context it is depends on the provider.
    return new LocationHelper(contextProvider.get());
  }

  public static LocationHelperFactory create(Provider<Context> contextProvider) {
    return new LocationHelperFactory(contextProvider);
  }
}
