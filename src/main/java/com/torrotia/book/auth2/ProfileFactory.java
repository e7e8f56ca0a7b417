package com.torrotia.book.auth2;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.google.gson.Gson;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new UserClient and takes Gson from the provider at that moment.
 */
public final class ProfileFactory implements Factory<UserClient> {
  private final Provider<Gson> gsonProvider;

  public ProfileFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserClient get() {
    return newInstance(gsonProvider);
  }

  public static ProfileFactory create(Provider<Gson> gsonProvider) {
    return new ProfileFactory(gsonProvider);
  }

  public static UserClient newInstance(Provider<Gson> gsonProvider) {
    UserClient userClient = new UserClient();
    // Gson is set after construction, so the repository is without it until this line runs.
    GsonMembersInjector.setGson(userClient, gsonProvider.get());
    return userClient;
  }
}
