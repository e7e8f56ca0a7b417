/*
 * Creates UserClient objects for Dagger and fills in their Gson dependency after construction
 * rather than through the constructor.
 */
package com.torrotia.book.auth2;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.google.gson.Gson;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new UserClient and takes Gson from the provider at that moment.
 */
public final class UserClientFactory implements Factory<UserClient> {
  private final Provider<Gson> gsonProvider;

  public UserClientFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserClient get() {
    return newInstance(gsonProvider);
  }

  public static UserClientFactory create(Provider<Gson> gsonProvider) {
    // Wraps the provider without calling it; Gson is first requested when get() runs.
    return new UserClientFactory(gsonProvider);
  }

  public static UserClient newInstance(Provider<Gson> gsonProvider) {
    UserClient authRepository = new UserClient();
    // UserClient's constructor takes no arguments, so Gson reaches it only through this
    // GsonMembersInjector call, before the object is returned.
    GsonMembersInjector.setGson(authRepository, gsonProvider.get());
    return authRepository;
  }
}
