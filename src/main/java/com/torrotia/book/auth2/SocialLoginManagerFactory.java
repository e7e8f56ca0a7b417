/*
 * Builds a SocialLoginManager from a Facebook client, a Google sign-in helper and a
 * UserRepository, each taken from its Provider. The providers are stored at construction and are
 * only asked for values when get() or newInstance() runs, so every call yields a new manager from
 * whatever those providers return then.
 */
package com.torrotia.book.auth2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialLoginManagerFactory implements Factory<SocialLoginManager> {
  /**
   * Supplies the FacebookLoginClient, the first constructor argument.
   */
  private final Provider<FacebookLoginClient> entityProvider;

  private final Provider<GoogleSignInHelper> helperProvider;

  /**
   * Supplies the UserRepository, passed third to the SocialLoginManager constructor.
   */
  private final Provider<UserRepository> tripProvider;

  public SocialLoginManagerFactory(Provider<FacebookLoginClient> entityProvider,
      Provider<GoogleSignInHelper> helperProvider, Provider<UserRepository> tripProvider) {
    this.entityProvider = entityProvider;
    this.helperProvider = helperProvider;
    this.tripProvider = tripProvider;
  }

  @Override
  public SocialLoginManager get() {
    return newInstance(entityProvider, helperProvider, tripProvider);
  }

  public static SocialLoginManagerFactory create(Provider<FacebookLoginClient> entityProvider,
      Provider<GoogleSignInHelper> helperProvider, Provider<UserRepository> tripProvider) {
    return new SocialLoginManagerFactory(entityProvider, helperProvider, tripProvider);
  }

  public static SocialLoginManager newInstance(Provider<FacebookLoginClient> entityProvider,
      Provider<GoogleSignInHelper> helperProvider, Provider<UserRepository> tripProvider) {
    // Java evaluates arguments left to right, so the Facebook client is obtained first, then the
    // Google helper, then UserRepository.
    return new SocialLoginManager(entityProvider.get(), helperProvider.get(), tripProvider.get());
  }
}
