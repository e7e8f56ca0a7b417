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
public final class ResultViewModelFactory implements Factory<HotelResultViewModel> {

    private final Provider<HotelRepository> hotelRepositoryProvider;
    /**
     * This provider supplies the TranslationManager, the view model's second constructor argument.
     */
    private final Provider<TranslationManager> sessionProvider;
    /**
     * This provider supplies the SchedulerProvider, passed third.
     */
    private final Provider<SchedulerProvider> formatterProvider;

    public ResultViewModelFactory(final Provider<HotelRepository> hotelRepositoryProvider,
                                 final Provider<TranslationManager> sessionProvider,
                                 final Provider<SchedulerProvider> formatterProvider) {
        this.hotelRepositoryProvider = hotelRepositoryProvider;
        this.sessionProvider = sessionProvider;
        this.formatterProvider = formatterProvider;
    }

    @Override
    public HotelResultViewModel get() {
        return newInstance(hotelRepositoryProvider, sessionProvider, formatterProvider);
    }

    public static HotelResultViewModel newInstance(final Provider<HotelRepository> hotelRepositoryProvider,
                                                   final Provider<TranslationManager> sessionProvider,
                                                   final Provider<SchedulerProvider> formatterProvider) {
        // Arguments follow the constructor's order: repository, translations, schedulers.
        // Providers are not null-checked, so a null one throws only here.
        return new HotelResultViewModel(hotelRepositoryProvider.get(), sessionProvider.get(), formatterProvider.get());
    }

    public static ResultViewModelFactory create(final Provider<HotelRepository> hotelRepositoryProvider,
                                                final Provider<TranslationManager> sessionProvider,
                                                final Provider<SchedulerProvider> formatterProvider) {
        return new ResultViewModelFactory(hotelRepositoryProvider, sessionProvider, formatterProvider);
    }
}
