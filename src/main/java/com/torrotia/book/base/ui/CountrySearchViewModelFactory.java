/*
 * Supplies CountrySearchViewModel objects for injection from a LookupsRepository provider. get()
 * goes through createValue() to the static newInstance(). create() only wraps the provider, so
 * each request resolves a repository and builds a fresh view model.
 */
package com.torrotia.book.base.ui;

import com.torrotia.book.common.factory.LookupsRepository;

import javax.inject.Provider;

/**
 * Produces a CountrySearchViewModel and builds a new one on every get().
 */
public final class CountrySearchViewModelFactory implements dagger.internal.Factory<CountrySearchViewModel> {

    /**
     * get() is called on this provider once for each view model built.
     */
    private final Provider<LookupsRepository> storeProvider;

    @Override
    public CountrySearchViewModel get() {
        return createValue();
    }

    public CountrySearchViewModelFactory(Provider<LookupsRepository> storeProvider) {
        this.storeProvider = storeProvider;
    }

    public CountrySearchViewModel createValue() {
        return newInstance(storeProvider);
    }

    /**
     * The provider is read here, at build time, not when the factory is created.
     */
    public static CountrySearchViewModel newInstance(Provider<LookupsRepository> storeProvider) {
        return new CountrySearchViewModel(storeProvider.get());
    }

    public static CountrySearchViewModelFactory create(Provider<LookupsRepository> storeProvider) {
        return new CountrySearchViewModelFactory(storeProvider);
    }
}
