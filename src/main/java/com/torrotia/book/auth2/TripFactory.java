package com.torrotia.book.auth2;

import com.torrotia.book.common.analytics.AnalyticsManager;
import com.torrotia.book.passengers.data.PassengerRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Field names differ from the types they carry. profileProvider supplies UserClient,
 * clientProvider supplies UserSessionStore, and commonClientProvider supplies AnalyticsManager.
 */
public final class TripFactory implements Factory<UserRepository> {
  private final Provider<UserClient> profileProvider;

  private final Provider<UserSessionStore> clientProvider;

  private final Provider<AnalyticsManager> commonClientProvider;

  private final Provider<PassengerRepository> passengerRepositoryProvider;

  public TripFactory(Provider<UserClient> profileProvider,
      Provider<UserSessionStore> clientProvider,
      Provider<AnalyticsManager> commonClientProvider,
      Provider<PassengerRepository> passengerRepositoryProvider) {
    this.profileProvider = profileProvider;
    this.clientProvider = clientProvider;
    this.commonClientProvider = commonClientProvider;
    this.passengerRepositoryProvider = passengerRepositoryProvider;
  }

  @Override
  public UserRepository get() {
    return newInstance(profileProvider, clientProvider, commonClientProvider, passengerRepositoryProvider);
  }

  public static TripFactory create(Provider<UserClient> profileProvider,
      Provider<UserSessionStore> clientProvider,
      Provider<AnalyticsManager> commonClientProvider,
      Provider<PassengerRepository> passengerRepositoryProvider) {
    return new TripFactory(profileProvider, clientProvider, commonClientProvider, passengerRepositoryProvider);
  }

  public static UserRepository newInstance(Provider<UserClient> profileProvider,
      Provider<UserSessionStore> clientProvider,
      Provider<AnalyticsManager> commonClientProvider,
      Provider<PassengerRepository> passengerRepositoryProvider) {
    // All four providers are resolved on every call, left to right in constructor order. Whether
    // callers share any of these instances is decided by the bindings behind the providers, not
    // here.
    return new UserRepository(profileProvider.get(), clientProvider.get(),
        commonClientProvider.get(), passengerRepositoryProvider.get());
  }
}
