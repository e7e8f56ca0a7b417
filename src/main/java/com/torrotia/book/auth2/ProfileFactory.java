package com.torrotia.book.auth2;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.google.gson.Gson;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new AuthRepository and takes Gson from the provider at that moment.
 */
public final class ProfileFactory implements Factory<AuthRepository> {
  private final Provider<Gson> gsonProvider;

  public ProfileFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(gsonProvider);
  }

  public static ProfileFactory create(Provider<Gson> gsonProvider) {
    return new ProfileFactory(gsonProvider);
  }

  public static AuthRepository newInstance(Provider<Gson> gsonProvider) {
    AuthRepository authRepository = new AuthRepository();
    // Gson is set after construction, so the repository is without it until this line runs.
    GsonMembersInjector.setGson(authRepository, gsonProvider.get());
    return authRepository;
  }
}
