/*
 * Builds PassengerViewModel instances from a PassengerRepository provider and a LookupsRepository
 * provider. The factory stores both providers, and get forwards them to newInstance. newInstance
 * pulls one value from each and constructs a new view model, so no view model is cached here.
 * create gives the same construction as the public constructor.
 */
package com.torrotia.book.passengers.form;

import com.torrotia.book.common.factory.LookupsRepository;
import com.torrotia.book.passengers.data.PassengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PassengerViewModelFactory implements Factory<PassengerViewModel> {

    private final Provider<PassengerRepository> passengerRepositoryProvider;
    private final Provider<LookupsRepository> resourceManagerProvider;

    public PassengerViewModelFactory(final Provider<PassengerRepository> passengerRepositoryProvider, final Provider<LookupsRepository> resourceManagerProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    @Override
    public PassengerViewModel get() {
        return newInstance(passengerRepositoryProvider, resourceManagerProvider);
    }

    public static PassengerViewModel newInstance(final Provider<PassengerRepository> passengerRepositoryProvider, final Provider<LookupsRepository> resourceManagerProvider) {
        // Providers are read in argument order: the passenger repository first, then the lookups
        // repository held in resourceManagerProvider.
        return new PassengerViewModel(passengerRepositoryProvider.get(), resourceManagerProvider.get());
    }

    public static PassengerViewModelFactory create(final Provider<PassengerRepository> passengerRepositoryProvider, final Provider<LookupsRepository> resourceManagerProvider) {
        return new PassengerViewModelFactory(passengerRepositoryProvider, resourceManagerProvider);
    }
}
