/*
 * Supplies RegisterViewModel objects to dependency injection through a chain of calls: get() calls
 * provide(), which passes the stored provider to the static newInstance, where the provider is
 * asked for its value.
 */
package com.torrotia.book.auth.register;

import com.torrotia.book.auth2.UserRepository;

import javax.inject.Provider;

/**
 * Each get() creates another RegisterViewModel around a newly requested UserRepository.
 */
public final class RegisterViewModelFactory implements dagger.internal.Factory<RegisterViewModel> {
  @Override
  public RegisterViewModel get() {
    return provide();
  }

  private final Provider<UserRepository> userRepositoryProvider;

  public RegisterViewModelFactory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public RegisterViewModel provide() {
    return newInstance(userRepositoryProvider);
  }

  public static RegisterViewModel newInstance(Provider<UserRepository> userRepositoryProvider) {
    return new RegisterViewModel(userRepositoryProvider.get());
  }

  /**
   * create() and the constructor are interchangeable, and neither requests anything from the
   * provider.
   */
  public static RegisterViewModelFactory create(Provider<UserRepository> userRepositoryProvider) {
    return new RegisterViewModelFactory(userRepositoryProvider);
  }
}
