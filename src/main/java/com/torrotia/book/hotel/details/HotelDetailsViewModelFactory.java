/*
 * Builds HotelDetailsViewModel for injection from a HotelRepository provider and a UserRepository
 * provider. get() delegates to create(), which calls the static newInstance, so all three give a
 * new view model on each call; the static create only builds the factory.
 */
package com.torrotia.book.hotel.details;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.hotel.data.HotelRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelDetailsViewModel} instances.
 */
public final class HotelDetailsViewModelFactory implements Factory<HotelDetailsViewModel> {
  private final Provider<HotelRepository> repository;
  /**
   * The UserRepository provider is named navigator; it is passed as the second constructor
   * argument.
   */
  private final Provider<UserRepository> navigator;

  /**
   * Stores the providers without calling them, so neither repository is requested until get() or
   * create().
   */
  public HotelDetailsViewModelFactory(Provider<HotelRepository> repository, Provider<UserRepository> navigator) {
    this.repository = repository;
    this.navigator = navigator;
  }

  @Override
  public HotelDetailsViewModel get() {
    return create();
  }

  public HotelDetailsViewModel create() {
    return newInstance(repository, navigator);
  }

  public static HotelDetailsViewModel newInstance(Provider<HotelRepository> repository, Provider<UserRepository> navigator) {
    // Both providers are resolved on each call, repository first, so every view model receives
    // whatever instances they hand out at that time.
    return new HotelDetailsViewModel(repository.get(), navigator.get());
  }

  /**
   * A null provider is stored as it is and fails only when newInstance calls get() on it.
   */
  public static HotelDetailsViewModelFactory create(Provider<HotelRepository> repository, Provider<UserRepository> navigator) {
    return new HotelDetailsViewModelFactory(repository, navigator);
  }
}
