package com.torrotia.book.cars.search;

import com.torrotia.book.cars.data.CarsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SearchViewModel on every get(). Its CarsRepository is shared with other users only
 * if that binding is scoped.
 */
public final class SearchPresenterFactory implements Factory<SearchViewModel> {
    private final Provider<CarsRepository> paramsProvider;

    @Override
    public SearchViewModel get() {
        return provide();
    }

    public SearchPresenterFactory(Provider<CarsRepository> provider) {
        this.paramsProvider = provider;
    }

    public SearchViewModel provide() {
        return newInstance(this.paramsProvider);
    }

    public static SearchViewModel newInstance(Provider<CarsRepository> provider) {
        return new SearchViewModel(provider.get());
    }

    public static SearchPresenterFactory create(Provider<CarsRepository> provider) {
        return new SearchPresenterFactory(provider);
    }
}
