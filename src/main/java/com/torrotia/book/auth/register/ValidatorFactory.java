package com.torrotia.book.auth.register;

import com.torrotia.book.auth2.AuthRepository2;

import javax.inject.Provider;

/**
 * Each get() creates another Validator around a newly requested AuthRepository2.
 */
public final class ValidatorFactory implements dagger.internal.Factory<Validator> {
  @Override
  public Validator get() {
    return provide();
  }

  private final Provider<AuthRepository2> authRepository2Provider;

  public ValidatorFactory(Provider<AuthRepository2> authRepository2Provider) {
    this.authRepository2Provider = authRepository2Provider;
  }

  public Validator provide() {
    return newInstance(authRepository2Provider);
  }

  public static Validator newInstance(Provider<AuthRepository2> authRepository2Provider) {
    return new Validator(authRepository2Provider.get());
  }

  /**
   * Holds the provider unresolved until get().
   */
  public static ValidatorFactory create(Provider<AuthRepository2> authRepository2Provider) {
    return new ValidatorFactory(authRepository2Provider);
  }
}
