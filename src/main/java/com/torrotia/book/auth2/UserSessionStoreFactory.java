/*
 * Builds a UserSessionStore around an ApiClient taken from the stored provider; each get() makes a
 * new store and asks the provider again.
 */
package com.torrotia.book.auth2;

import com.torrotia.book.base.common.ApiClient;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSessionStoreFactory implements Factory<UserSessionStore> {
  private final Provider<ApiClient> clientProvider;

  public UserSessionStoreFactory(Provider<ApiClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public UserSessionStore get() {
    return newInstance(clientProvider);
  }

  public static UserSessionStoreFactory create(Provider<ApiClient> clientProvider) {
    return new UserSessionStoreFactory(clientProvider);
  }

  /**
   * The static path lets callers build a store from any ApiClient provider without holding a
   * factory.
   */
  public static UserSessionStore newInstance(Provider<ApiClient> client) {
    return new UserSessionStore(client.get());
  }
}
