/*
 * Builds HotelPassengerViewModel for injection from a HotelRepository provider and a
 * PassengerRepository provider. get(), create() and newInstance form one chain, and the providers
 * are resolved only inside newInstance, once per view model. The static create(...) wraps the two
 * providers in a new factory and builds nothing.
 */
package com.torrotia.book.hotel.passenger;

import com.torrotia.book.hotel.data.HotelRepository;
import com.torrotia.book.passengers.data.PassengerRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelPassengerViewModel} instances.
 */
public final class HotelPassengerViewModelFactory implements Factory<HotelPassengerViewModel> {
  /**
   * Kept as a provider rather than an instance, so each view model asks for its repositories when
   * it is built.
   */
  private final Provider<HotelRepository> repository;
  private final Provider<PassengerRepository> passengerRepository;

  /**
   * Holds two providers: repository yields the HotelRepository, passengerRepository the
   * PassengerRepository; neither is resolved here.
   */
  public HotelPassengerViewModelFactory(Provider<HotelRepository> repository, Provider<PassengerRepository> passengerRepository) {
    this.repository = repository;
    this.passengerRepository = passengerRepository;
  }

  @Override
  public HotelPassengerViewModel get() {
    // Same result as create(); this is the method the Factory interface calls.
    return create();
  }

  public HotelPassengerViewModel create() {
    // Every call builds a new HotelPassengerViewModel; there is no caching in this factory.
    return newInstance(repository, passengerRepository);
  }

  public static HotelPassengerViewModel newInstance(Provider<HotelRepository> repository, Provider<PassengerRepository> passengerRepository) {
    // Argument order follows the constructor: hotel repository first, then passenger repository.
    return new HotelPassengerViewModel(repository.get(), passengerRepository.get());
  }

  public static HotelPassengerViewModelFactory create(Provider<HotelRepository> repository, Provider<PassengerRepository> passengerRepository) {
    return new HotelPassengerViewModelFactory(repository, passengerRepository);
  }
}
