/*
 * Sets the gson field of a BaseApiClient: injectMembers hands off to injectFields, which asks the
 * provider for a Gson on each call and passes it to setGson.
 */
package com.torrotia.book.base.api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GsonMembersInjector implements MembersInjector<BaseApiClient> {
  private Provider<com.google.gson.Gson> gsonProvider;

  public GsonMembersInjector(Provider<com.google.gson.Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public void injectMembers(BaseApiClient instance) {
    injectFields(instance);
  }

  public void injectFields(BaseApiClient instance) {
    setGson(instance, gsonProvider.get());
  }

  /**
   * Assigns the field directly, so a null instance throws NullPointerException.
   */
  public static void setGson(BaseApiClient instance, com.google.gson.Gson gson) {
    instance.gson = gson;
  }
}
