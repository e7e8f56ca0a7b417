/*
 * Builds LoginViewModel objects for dependency injection: get() calls provide(), which passes both
 * stored providers to the static newInstance. newInstance requests the user repository first and
 * the config repository second, then hands both to the view model constructor. Nothing is cached,
 * so each get() yields a new view model and asks both providers again.
 */
package com.torrotia.book.auth.login;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.common.config.ConfigRepository;

import javax.inject.Provider;

public final class LoginViewModelFactory
    implements dagger.internal.Factory<LoginViewModel> {
  @Override
  public LoginViewModel get() {
    return provide();
  }

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public LoginViewModelFactory(Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  public LoginViewModel provide() {
    return newInstance(userRepositoryProvider, configRepositoryProvider);
  }

  public static LoginViewModel newInstance(Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider) {
    return new LoginViewModel(userRepositoryProvider.get(), configRepositoryProvider.get());
  }

  public static LoginViewModelFactory create(Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider) {
    return new LoginViewModelFactory(userRepositoryProvider, configRepositoryProvider);
  }
}
