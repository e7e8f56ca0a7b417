/*
 * Supplies SearchViewModel from a single CarsRepository provider. get delegates to provide, which
 * delegates to the static newInstance, so all three entry points build the object the same way.
 */
package com.torrotia.book.cars.search;

import com.torrotia.book.cars.data.CarsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SearchViewModel on every get(). Its CarsRepository is shared with other users only
 * if that binding is scoped.
 */
public final class SearchViewModelFactory implements Factory<SearchViewModel> {
    private final Provider<CarsRepository> repositoryProvider;

    @Override
    public SearchViewModel get() {
        return provide();
    }

    public SearchViewModelFactory(Provider<CarsRepository> provider) {
        this.repositoryProvider = provider;
    }

    public SearchViewModel provide() {
        return newInstance(this.repositoryProvider);
    }

    /**
     * The provider is resolved inside this call, not when the factory is created.
     */
    public static SearchViewModel newInstance(Provider<CarsRepository> provider) {
        return new SearchViewModel(provider.get());
    }

    public static SearchViewModelFactory create(Provider<CarsRepository> provider) {
        return new SearchViewModelFactory(provider);
    }
}
