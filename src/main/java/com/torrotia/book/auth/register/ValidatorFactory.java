package com.torrotia.book.auth.register;

import com.torrotia.book.auth2.AuthRepository2;

import javax.inject.Provider;

/**
 * Each get() creates another RegisterViewModel around a newly requested AuthRepository2.
 */
public final class ValidatorFactory implements dagger.internal.Factory<RegisterViewModel> {
  @Override
  public RegisterViewModel get() {
    return provide();
  }

  private final Provider<AuthRepository2> authRepository2Provider;

  public ValidatorFactory(Provider<AuthRepository2> authRepository2Provider) {
    this.authRepository2Provider = authRepository2Provider;
  }

  public RegisterViewModel provide() {
    return newInstance(authRepository2Provider);
  }

  public static RegisterViewModel newInstance(Provider<AuthRepository2> authRepository2Provider) {
    return new RegisterViewModel(authRepository2Provider.get());
  }

  /**
   * Holds the provider unresolved until get().
   */
  public static ValidatorFactory create(Provider<AuthRepository2> authRepository2Provider) {
    return new ValidatorFactory(authRepository2Provider);
  }
}
