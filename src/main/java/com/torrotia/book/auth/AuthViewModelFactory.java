/*
 * Builds AuthViewModel objects for dependency injection: get() calls provide(), which calls the
 * static newInstance. newInstance asks the SocialLoginManager provider for a value and wraps it in
 * a new view model.
 */
package com.torrotia.book.auth;

import com.torrotia.book.auth2.SocialLoginManager;

import javax.inject.Provider;

public final class AuthViewModelFactory implements dagger.internal.Factory<AuthViewModel> {
  @Override
  public AuthViewModel get() {
    return provide();
  }

  private final Provider<SocialLoginManager> socialLoginManagerProvider;

  public AuthViewModelFactory(Provider<SocialLoginManager> socialLoginManagerProvider) {
    this.socialLoginManagerProvider = socialLoginManagerProvider;
  }

  public AuthViewModel provide() {
    return newInstance(socialLoginManagerProvider);
  }

  public static AuthViewModel newInstance(Provider<SocialLoginManager> socialLoginManagerProvider) {
    return new AuthViewModel(socialLoginManagerProvider.get());
  }

  /**
   * Only stores the provider; nothing is requested from it until get() runs.
   */
  public static AuthViewModelFactory create(Provider<SocialLoginManager> socialLoginManagerProvider) {
    return new AuthViewModelFactory(socialLoginManagerProvider);
  }
}
