/*
 * Supplies PaymentCacheViewModel instances from an AlsCacheManager provider. get calls create, and
 * create calls the static createWith, which holds the only constructor call.
 */
package com.torrotia.book.common.payment;

import com.torrotia.book.base.common.AlsCacheManager;

import javax.inject.Provider;

/**
 * Each get() builds a new PaymentCacheViewModel around one gatewayProvider.get() result. The
 * factory keeps only the provider, never a built instance.
 */
public final class PaymentCacheViewModelFactory implements dagger.internal.Factory<PaymentCacheViewModel> {
  /**
   * gatewayProvider supplies the AlsCacheManager that each view model receives.
   */
  private final Provider<AlsCacheManager> gatewayProvider;

  @Override
  public PaymentCacheViewModel get() {
    return create();
  }

  public PaymentCacheViewModelFactory(Provider<AlsCacheManager> gatewayProvider) {
    this.gatewayProvider = gatewayProvider;
  }

  public PaymentCacheViewModel create() {
    return createWith(gatewayProvider);
  }

  public static PaymentCacheViewModel createWith(Provider<AlsCacheManager> gatewayProvider) {
    return new PaymentCacheViewModel(gatewayProvider.get());
  }

  /**
   * Building the factory does not call the provider. The provider is first asked when get() runs.
   */
  public static PaymentCacheViewModelFactory newFactory(Provider<AlsCacheManager> gatewayProvider) {
    return new PaymentCacheViewModelFactory(gatewayProvider);
  }
}
