/*
 * Assembles a UserRepository from a UserClient, a UserSessionStore, an AnalyticsManager and a
 * PassengerRepository, each taken from its Provider. The constructor and create() only store the
 * providers, so nothing is built until get() runs, and each get() yields a new repository from
 * whatever the providers return then.
 */
package com.torrotia.book.auth2;

import com.torrotia.book.common.analytics.AnalyticsManager;
import com.torrotia.book.passengers.data.PassengerRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Field names differ from the types they carry:
 * clientProvider supplies UserSessionStore, and commonClientProvider supplies AnalyticsManager.
 */
public final class UserRepositoryFactory implements Factory<UserRepository> {
  private final Provider<UserClient> userClientProvider;

  private final Provider<UserSessionStore> clientProvider;

  private final Provider<AnalyticsManager> commonClientProvider;

  private final Provider<PassengerRepository> passengerRepositoryProvider;

  public UserRepositoryFactory(Provider<UserClient> userClientProvider,
      Provider<UserSessionStore> clientProvider,
      Provider<AnalyticsManager> commonClientProvider,
      Provider<PassengerRepository> passengerRepositoryProvider) {
    this.userClientProvider = userClientProvider;
    this.clientProvider = clientProvider;
    this.commonClientProvider = commonClientProvider;
    this.passengerRepositoryProvider = passengerRepositoryProvider;
  }

  @Override
  public UserRepository get() {
    // Delegates to the static newInstance, so building through this object or without one gives
    // the same result.
    return newInstance(userClientProvider, clientProvider, commonClientProvider, passengerRepositoryProvider);
  }

  public static UserRepositoryFactory create(Provider<UserClient> userClientProvider,
      Provider<UserSessionStore> clientProvider,
      Provider<AnalyticsManager> commonClientProvider,
      Provider<PassengerRepository> passengerRepositoryProvider) {
    return new UserRepositoryFactory(userClientProvider, clientProvider, commonClientProvider, passengerRepositoryProvider);
  }

  public static UserRepository newInstance(Provider<UserClient> userClientProvider,
      Provider<UserSessionStore> clientProvider,
      Provider<AnalyticsManager> commonClientProvider,
      Provider<PassengerRepository> passengerRepositoryProvider) {
    // Java evaluates these get() calls left to right, so providers are asked in the order
    // UserClient, session store, analytics, passenger repository.
    return new UserRepository(userClientProvider.get(), clientProvider.get(),
        commonClientProvider.get(), passengerRepositoryProvider.get());
  }
}
