package com.torrotia.book.cars.results;

import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.cars.data.CarsRepository;
import com.torrotia.book.utils.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for ResultsPresenter. Each get() resolves all three providers once and constructs a
 * fresh presenter.
 */
public final class ResultsPresenterFactory implements Factory<ResultsPresenter> {
    private final Provider<CarsRepository> paramsProvider;
    private final Provider<TranslationManager> optionsProvider;
    private final Provider<SchedulerProvider> utilsProvider;

    @Override
    public ResultsPresenter get() {
        return provide();
    }

    public ResultsPresenterFactory(Provider<CarsRepository> provider, Provider<TranslationManager> provider2, Provider<SchedulerProvider> provider3) {
        this.paramsProvider = provider;
        this.optionsProvider = provider2;
        this.utilsProvider = provider3;
    }

    public ResultsPresenter provide() {
        return newInstance(this.paramsProvider, this.optionsProvider, this.utilsProvider);
    }

    /**
     * Arguments follow the ResultsPresenter constructor order: repository, translations,
     * schedulers. The three types differ, so swapping two of them fails to compile instead of
     * routing the wrong dependency.
     */
    public static ResultsPresenter newInstance(Provider<CarsRepository> provider, Provider<TranslationManager> provider2, Provider<SchedulerProvider> provider3) {
        return new ResultsPresenter(provider.get(), provider2.get(), provider3.get());
    }

    public static ResultsPresenterFactory create(Provider<CarsRepository> provider, Provider<TranslationManager> provider2, Provider<SchedulerProvider> provider3) {
        return new ResultsPresenterFactory(provider, provider2, provider3);
    }
}
