/*
 * Supplies PassengersViewModel for injection: create wraps a PassengerRepository provider, and
 * every get() resolves it and builds a new view model.
 */
package com.torrotia.book.passengers.result;

import com.torrotia.book.passengers.data.PassengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PassengersViewModel over the passenger repository on each get().
 */
public final class PassengersViewModelFactory implements Factory<PassengersViewModel> {
  private final Provider<PassengerRepository> repositoryProvider;

  public PassengersViewModelFactory(Provider<PassengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PassengersViewModel get() {
    // Nothing is cached; a null provider surfaces here as a NullPointerException, not when the
    // factory is created.
    return new PassengersViewModel(repositoryProvider.get());
  }

  public static PassengersViewModelFactory create(Provider<PassengerRepository> repositoryProvider) {
    return new PassengersViewModelFactory(repositoryProvider);
  }
}
