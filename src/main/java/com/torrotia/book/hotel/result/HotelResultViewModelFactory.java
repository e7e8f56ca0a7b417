/*
 * Supplies HotelResultViewModel instances for injection: get() passes its three stored providers
 * to the static newInstance, which resolves each once and calls the constructor, and the static
 * create builds the factory itself. Nothing is cached, so every get() gives a new view model with
 * freshly resolved dependencies.
 */
package com.torrotia.book.hotel.result;

import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.hotel.data.HotelRepository;
import com.torrotia.book.utils.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HotelResultViewModel from three providers. Each get() makes a new view model and calls
 * each provider once for it.
 */
public final class HotelResultViewModelFactory implements Factory<HotelResultViewModel> {

    /**
     * This provider supplies the HotelRepository, the view model's first constructor argument.
     */
    private final Provider<HotelRepository> hotelRepositoryProvider;
    /**
     * This provider supplies the TranslationManager, the view model's second constructor argument.
     */
    private final Provider<TranslationManager> translationManagerProvider;
    /**
     * This provider supplies the SchedulerProvider, passed third.
     */
    private final Provider<SchedulerProvider> schedulerProvider;

    /**
     * Only stores the providers; none is called here, so a provider that would fail does so at the
     * first get().
     */
    public HotelResultViewModelFactory(final Provider<HotelRepository> hotelRepositoryProvider,
                                 final Provider<TranslationManager> translationManagerProvider,
                                 final Provider<SchedulerProvider> schedulerProvider) {
        this.hotelRepositoryProvider = hotelRepositoryProvider;
        this.translationManagerProvider = translationManagerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Goes straight to newInstance with the stored providers; this class has no instance create().
     */
    @Override
    public HotelResultViewModel get() {
        return newInstance(hotelRepositoryProvider, translationManagerProvider, schedulerProvider);
    }

    public static HotelResultViewModel newInstance(final Provider<HotelRepository> hotelRepositoryProvider,
                                                   final Provider<TranslationManager> translationManagerProvider,
                                                   final Provider<SchedulerProvider> schedulerProvider) {
        // Arguments follow the constructor's order: repository, translations, schedulers.
        // Providers are not null-checked, so a null one throws only here.
        return new HotelResultViewModel(hotelRepositoryProvider.get(), translationManagerProvider.get(), schedulerProvider.get());
    }

    /**
     * Static entry point for building the factory; it wraps the providers and builds no view
     * model.
     */
    public static HotelResultViewModelFactory create(final Provider<HotelRepository> hotelRepositoryProvider,
                                                final Provider<TranslationManager> translationManagerProvider,
                                                final Provider<SchedulerProvider> schedulerProvider) {
        return new HotelResultViewModelFactory(hotelRepositoryProvider, translationManagerProvider, schedulerProvider);
    }
}
