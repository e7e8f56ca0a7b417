/*
 * Supplies CarDetailsViewModel instances. get delegates to createValue, which passes both stored
 * providers to the static newInstance. newInstance asks the CarsRepository provider first and then
 * translatorProvider, and it constructs a new view model each time. The constructor and create
 * only keep the providers and request nothing from them.
 */
package com.torrotia.book.cars.details;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.cars.data.CarsRepository;

import javax.inject.Provider;

/**
 * Builds a CarDetailsViewModel from a CarsRepository and a UserRepository. translatorProvider is
 * the source of the UserRepository.
 */
public final class DetailsViewModelFactory implements dagger.internal.Factory<CarDetailsViewModel> {

    private final Provider<CarsRepository> repositoryProvider;
    private final Provider<UserRepository> translatorProvider;

    @Override
    public CarDetailsViewModel get() {
        return createValue();
    }

    public DetailsViewModelFactory(Provider<CarsRepository> repositoryProvider, Provider<UserRepository> translatorProvider) {
        this.repositoryProvider = repositoryProvider;
        this.translatorProvider = translatorProvider;
    }

    public CarDetailsViewModel createValue() {
        return newInstance(repositoryProvider, translatorProvider);
    }

    /**
     * Providers are read on every call rather than once. If the first provider throws, the
     * exception reaches the caller and translatorProvider is never asked.
     */
    public static CarDetailsViewModel newInstance(Provider<CarsRepository> repositoryProvider, Provider<UserRepository> translatorProvider) {
        return new CarDetailsViewModel(repositoryProvider.get(), translatorProvider.get());
    }

    public static DetailsViewModelFactory create(Provider<CarsRepository> repositoryProvider, Provider<UserRepository> translatorProvider) {
        return new DetailsViewModelFactory(repositoryProvider, translatorProvider);
    }
}
