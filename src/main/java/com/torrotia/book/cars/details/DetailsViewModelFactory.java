package com.torrotia.book.cars.details;

import com.torrotia.book.auth2.AuthRepository2;
import com.torrotia.book.cars.data.CarsRepository;

import javax.inject.Provider;

/**
 * Builds a CarDetailsViewModel from a CarsRepository and an AuthRepository2. translatorProvider is
 * the source of the AuthRepository2.
 */
public final class DetailsViewModelFactory implements dagger.internal.Factory<CarDetailsViewModel> {

    private final Provider<CarsRepository> repositoryProvider;
    private final Provider<AuthRepository2> translatorProvider;

    @Override
    public CarDetailsViewModel get() {
        return createValue();
    }

    public DetailsViewModelFactory(Provider<CarsRepository> repositoryProvider, Provider<AuthRepository2> translatorProvider) {
        this.repositoryProvider = repositoryProvider;
        this.translatorProvider = translatorProvider;
    }

    public CarDetailsViewModel createValue() {
        return newInstance(repositoryProvider, translatorProvider);
    }

    /**
     * Creates a new view model per call. The cars repository is fetched before the auth
     * repository, matching the constructor's parameter order.
     */
    public static CarDetailsViewModel newInstance(Provider<CarsRepository> repositoryProvider, Provider<AuthRepository2> translatorProvider) {
        return new CarDetailsViewModel(repositoryProvider.get(), translatorProvider.get());
    }

    public static DetailsViewModelFactory create(Provider<CarsRepository> repositoryProvider, Provider<AuthRepository2> translatorProvider) {
        return new DetailsViewModelFactory(repositoryProvider, translatorProvider);
    }
}
