/*
 * Creates PaymentViewModel objects from a BookingRepository provider. get, create and the static
 * createWith form one chain that ends in the constructor.
 */
package com.torrotia.book.common.payment;

import com.torrotia.book.booking.BookingRepository;

import javax.inject.Provider;

/**
 * Each get() builds a new PaymentViewModel from one configProvider.get() call. Nothing is cached
 * here, so repeated calls give distinct instances.
 */
public final class PaymentViewModelFactory implements dagger.internal.Factory<PaymentViewModel> {
  /**
   * configProvider yields a BookingRepository, the view model's only dependency.
   */
  private final Provider<BookingRepository> configProvider;

  @Override
  public PaymentViewModel get() {
    return create();
  }

  public PaymentViewModelFactory(Provider<BookingRepository> configProvider) {
    this.configProvider = configProvider;
  }

  public PaymentViewModel create() {
    return createWith(configProvider);
  }

  /**
   * The repository is fetched on every call, so whether view models share it depends on the
   * provider's binding.
   */
  public static PaymentViewModel createWith(Provider<BookingRepository> configProvider) {
    return new PaymentViewModel(configProvider.get());
  }

  public static PaymentViewModelFactory newFactory(Provider<BookingRepository> configProvider) {
    return new PaymentViewModelFactory(configProvider);
  }
}
