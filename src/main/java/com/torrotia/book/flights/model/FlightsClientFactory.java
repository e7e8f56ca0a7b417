/*
 * Lets the injector obtain FlightsClient instances. create wraps a Gson provider in a factory, and
 * get and newInstance build the client with its no-argument constructor, then hand it the Gson
 * through GsonMembersInjector.
 */
package com.torrotia.book.flights.model;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.google.gson.Gson;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new FlightsClient and takes Gson from the provider at that moment.
 */
public final class FlightsClientFactory implements Factory<FlightsClient> {
  private final Provider<Gson> gsonProvider;

  public FlightsClientFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FlightsClient get() {
    return newInstance(gsonProvider);
  }

  /**
   * Static wrapper around the constructor, returning a factory rather than a client.
   */
  public static FlightsClientFactory create(Provider<Gson> gsonProvider) {
    return new FlightsClientFactory(gsonProvider);
  }

  public static FlightsClient newInstance(Provider<Gson> gsonProvider) {
    FlightsClient flightsClient = new FlightsClient();
    // Gson is set after construction, so the client is without it until this line runs.
    GsonMembersInjector.setGson(flightsClient, gsonProvider.get());
    return flightsClient;
  }
}
