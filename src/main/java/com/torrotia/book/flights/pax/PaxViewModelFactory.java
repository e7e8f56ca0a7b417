/*
 * Lets the injector build PaxViewModel from three providers: a passenger repository for the forms,
 * the flights repository for booking, and translations for tab titles. The providers are stored
 * unresolved. get hands them to newInstance, which resolves each one and calls the PaxViewModel
 * constructor, so both must follow the constructor's parameter order.
 */
package com.torrotia.book.flights.pax;

import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.flights.model.FlightsRepository;
import com.torrotia.book.passengers.data.PassengerRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new PaxViewModel and resolves all three providers again.
 */
public final class PaxViewModelFactory implements Factory<PaxViewModel> {
  /**
   * The repository whose getPassengersFor gives PaxViewModel the passenger list for a flight.
   */
  private final Provider<PassengerRepository> passengerRepositoryProvider;

  /**
   * Used by PaxViewModel.submit to create the booking.
   */
  private final Provider<FlightsRepository> flightsRepositoryProvider;

  /**
   * Supplies the translated passenger type names used in tab titles.
   */
  private final Provider<TranslationManager> translationManagerProvider;

  /**
   * Only stores the providers and resolves none of them, so making the factory touches no
   * dependency.
   */
  public PaxViewModelFactory(Provider<PassengerRepository> passengerRepositoryProvider,
      Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<TranslationManager> translationManagerProvider) {
    this.passengerRepositoryProvider = passengerRepositoryProvider;
    this.flightsRepositoryProvider = flightsRepositoryProvider;
    this.translationManagerProvider = translationManagerProvider;
  }

  @Override
  public PaxViewModel get() {
    return newInstance(passengerRepositoryProvider, flightsRepositoryProvider, translationManagerProvider);
  }

  /**
   * Static wrapper around the constructor with the same argument order, returning a factory rather
   * than a view model.
   */
  public static PaxViewModelFactory create(Provider<PassengerRepository> passengerRepositoryProvider,
      Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<TranslationManager> translationManagerProvider) {
    return new PaxViewModelFactory(passengerRepositoryProvider, flightsRepositoryProvider, translationManagerProvider);
  }

  /**
   * Static, so it builds a view model from any three providers without a factory instance.
   */
  public static PaxViewModel newInstance(Provider<PassengerRepository> passengerRepositoryProvider,
      Provider<FlightsRepository> flightsRepositoryProvider,
      Provider<TranslationManager> translationManagerProvider) {
    // Arguments resolve left to right: passengers, then flights, then translations.
    // PassengerRepository also feeds UserRepository through UserRepositoryFactory, so whether both see one
    // instance is set by its binding.
    return new PaxViewModel(passengerRepositoryProvider.get(), flightsRepositoryProvider.get(),
        translationManagerProvider.get());
  }
}
