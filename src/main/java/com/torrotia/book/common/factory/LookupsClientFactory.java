/*
 * Produces LookupsClient objects whose only injected dependency, a Gson, arrives after
 * construction through GsonMembersInjector. get calls create, which calls the static createWith.
 */
package com.torrotia.book.common.factory;

import com.torrotia.book.base.api.GsonMembersInjector;

import javax.inject.Provider;

/**
 * Each get() builds a new LookupsClient and hands it, with one fresh gsonProvider.get() result, to
 * GsonMembersInjector.setGson before returning it.
 */
public final class LookupsClientFactory implements dagger.internal.Factory<LookupsClient> {
  private final Provider<com.google.gson.Gson> gsonProvider;

  @Override
  public LookupsClient get() {
    return create();
  }

  public LookupsClientFactory(Provider<com.google.gson.Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public LookupsClient create() {
    return createWith(gsonProvider);
  }

  public static LookupsClient createWith(Provider<com.google.gson.Gson> gsonProvider) {
    // The constructor takes no arguments, so the client has no Gson until the next line runs.
    // Nothing in its constructor can rely on the injected Gson.
    LookupsClient instance = new LookupsClient();
    GsonMembersInjector.setGson(instance, gsonProvider.get());
    return instance;
  }

  public static LookupsClientFactory newFactory(Provider<com.google.gson.Gson> gsonProvider) {
    return new LookupsClientFactory(gsonProvider);
  }
}
