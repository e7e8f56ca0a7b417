/*
 * Supplies ResultsViewModel objects to the dependency graph from three providers: a
 * CarsRepository, a TranslationManager and a SchedulerProvider. A holder of a factory from create
 * calls get, which goes through provide to the static newInstance. Code that has its own providers
 * can call newInstance directly. No built object is kept, so every path ends in a new view model.
 */
package com.torrotia.book.cars.results;

import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.cars.data.CarsRepository;
import com.torrotia.book.utils.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for ResultsViewModel. Each get() resolves all three providers once and constructs a
 * fresh view model.
 */
public final class ResultsViewModelFactory implements Factory<ResultsViewModel> {
    /**
     * Fields are final and set once in the constructor. The factory holds providers, never
     * resolved values, so each call resolves them again.
     */
    private final Provider<CarsRepository> paramsProvider;
    private final Provider<TranslationManager> optionsProvider;
    private final Provider<SchedulerProvider> utilsProvider;

    @Override
    public ResultsViewModel get() {
        return provide();
    }

    /**
     * Only stores the providers. Nothing is resolved until the first get().
     */
    public ResultsViewModelFactory(Provider<CarsRepository> provider, Provider<TranslationManager> provider2, Provider<SchedulerProvider> provider3) {
        this.paramsProvider = provider;
        this.optionsProvider = provider2;
        this.utilsProvider = provider3;
    }

    public ResultsViewModel provide() {
        return newInstance(this.paramsProvider, this.optionsProvider, this.utilsProvider);
    }

    /**
     * Arguments follow the ResultsViewModel constructor order: repository, translations,
     * schedulers. The three types differ, so swapping two of them fails to compile instead of
     * routing the wrong dependency.
     */
    public static ResultsViewModel newInstance(Provider<CarsRepository> provider, Provider<TranslationManager> provider2, Provider<SchedulerProvider> provider3) {
        return new ResultsViewModel(provider.get(), provider2.get(), provider3.get());
    }

    public static ResultsViewModelFactory create(Provider<CarsRepository> provider, Provider<TranslationManager> provider2, Provider<SchedulerProvider> provider3) {
        return new ResultsViewModelFactory(provider, provider2, provider3);
    }
}
