package com.torrotia.book.auth.login;

import com.torrotia.book.auth2.AuthRepository2;
import com.torrotia.book.common.config.ConfigRepository;

import javax.inject.Provider;

/**
 * Produces a new LoginViewModel per get(). The auth repository is resolved before the config
 * repository.
 */
public final class AuthPresenterFactory
    implements dagger.internal.Factory<LoginViewModel> {
  @Override
  public LoginViewModel get() {
    return provide();
  }

  private final Provider<AuthRepository2> authRepository2Provider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public AuthPresenterFactory(Provider<AuthRepository2> authRepository2Provider, Provider<ConfigRepository> configRepositoryProvider) {
    this.authRepository2Provider = authRepository2Provider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  public LoginViewModel provide() {
    return newInstance(authRepository2Provider, configRepositoryProvider);
  }

  /**
   * Each call resolves both providers once; if either get() throws, no view model is built.
   */
  public static LoginViewModel newInstance(Provider<AuthRepository2> authRepository2Provider, Provider<ConfigRepository> configRepositoryProvider) {
    return new LoginViewModel(authRepository2Provider.get(), configRepositoryProvider.get());
  }

  /**
   * Does the same as the constructor, as a static entry point.
   */
  public static AuthPresenterFactory create(Provider<AuthRepository2> authRepository2Provider, Provider<ConfigRepository> configRepositoryProvider) {
    return new AuthPresenterFactory(authRepository2Provider, configRepositoryProvider);
  }
}
