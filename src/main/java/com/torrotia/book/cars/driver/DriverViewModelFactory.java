/*
 * Supplies CarDriverViewModel instances from a CarsRepository provider and a PassengerRepository
 * provider. The constructor and create only store the providers. get and createValue both call the
 * static newInstance, which asks each provider in turn and passes the results to the view model
 * constructor.
 */
package com.torrotia.book.cars.driver;

import com.torrotia.book.cars.data.CarsRepository;
import com.torrotia.book.passengers.data.PassengerRepository;

import javax.inject.Provider;

public final class DriverViewModelFactory implements dagger.internal.Factory<CarDriverViewModel> {

    private final Provider<CarsRepository> repositoryProvider;
    private final Provider<PassengerRepository> passengerRepositoryProvider;

    @Override
    public CarDriverViewModel get() {
        return createValue();
    }

    public DriverViewModelFactory(Provider<CarsRepository> repositoryProvider, Provider<PassengerRepository> passengerRepositoryProvider) {
        this.repositoryProvider = repositoryProvider;
        this.passengerRepositoryProvider = passengerRepositoryProvider;
    }

    public CarDriverViewModel createValue() {
        return newInstance(repositoryProvider, passengerRepositoryProvider);
    }

    /**
     * The repository provider is asked first. If either get throws, the exception reaches the
     * caller and no view model is built. A new view model is made on every call.
     */
    public static CarDriverViewModel newInstance(Provider<CarsRepository> repositoryProvider, Provider<PassengerRepository> passengerRepositoryProvider) {
        return new CarDriverViewModel(repositoryProvider.get(), passengerRepositoryProvider.get());
    }

    public static DriverViewModelFactory create(Provider<CarsRepository> repositoryProvider, Provider<PassengerRepository> passengerRepositoryProvider) {
        return new DriverViewModelFactory(repositoryProvider, passengerRepositoryProvider);
    }
}
