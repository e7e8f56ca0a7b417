package com.torrotia.book.hotel.details;

import com.torrotia.book.auth2.AuthRepository2;
import com.torrotia.book.hotel.data.HotelRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelDetailsViewModel} instances.
 */
public final class HotelDetailsFactory implements Factory<HotelDetailsViewModel> {
  private final Provider<HotelRepository> repository;
  /**
   * The AuthRepository2 provider is named navigator; it is passed as the second constructor
   * argument.
   */
  private final Provider<AuthRepository2> navigator;

  public HotelDetailsFactory(Provider<HotelRepository> repository, Provider<AuthRepository2> navigator) {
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

  public static HotelDetailsViewModel newInstance(Provider<HotelRepository> repository, Provider<AuthRepository2> navigator) {
    // Both providers are resolved on each call, repository first, so every view model receives
    // whatever instances they hand out at that time.
    return new HotelDetailsViewModel(repository.get(), navigator.get());
  }

  public static HotelDetailsFactory create(Provider<HotelRepository> repository, Provider<AuthRepository2> navigator) {
    return new HotelDetailsFactory(repository, navigator);
  }
}
