/*
 * Builds HomeMenuViewModel for the injector from three stored providers. get calls create(),
 * create() calls the static newInstance, and newInstance resolves the config, user and translation
 * providers and calls the constructor. A change to the view model's constructor therefore has to
 * be carried into newInstance, create and this class's constructor alike.
 */
package com.torrotia.book.home;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.base.common.TranslationManager;
import com.torrotia.book.common.config.ConfigRepository;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HomeMenuViewModel} instances.
 */
public final class HomeMenuViewModelFactory implements Factory<HomeMenuViewModel> {
    /**
     * Provider of the ConfigRepository whose configLiveData supplies the menu items.
     */
    private final javax.inject.Provider<ConfigRepository> session;
    /**
     * Provider of the UserRepository whose observeUser stream decides which AUTH items appear.
     */
    private final javax.inject.Provider<UserRepository> navigator;
    /**
     * Provider of the TranslationManager used for the items' translated titles.
     */
    private final javax.inject.Provider<TranslationManager> activityNavigator;

    public HomeMenuViewModelFactory(
            javax.inject.Provider<ConfigRepository> session,
            javax.inject.Provider<UserRepository> navigator,
            javax.inject.Provider<TranslationManager> activityNavigator) {
        // Only providers are stored; nothing is resolved until a view model is requested.
        this.session = session;
        this.navigator = navigator;
        this.activityNavigator = activityNavigator;
    }

    @Override
    public HomeMenuViewModel get() {
        // get() and create() behave the same: each returns a new HomeMenuViewModel, never a shared
        // one.
        return create();
    }

    /**
     * Takes no arguments and returns a view model, unlike the static create, which returns a
     * factory.
     */
    public HomeMenuViewModel create() {
        return newInstance(session, navigator, activityNavigator);
    }

    public static HomeMenuViewModel newInstance(javax.inject.Provider<ConfigRepository> session,
                                            javax.inject.Provider<UserRepository> navigator,
                                            javax.inject.Provider<TranslationManager> activityNavigator) {
        // Arguments follow the HomeMenuViewModel constructor order; the TranslationManager comes from
        // activityNavigator, and each provider is resolved once per call.
        return new HomeMenuViewModel(session.get(), navigator.get(), activityNavigator.get());
    }

    /**
     * Takes the three providers in the same order as the constructor and returns a factory, not a
     * view model.
     */
    public static HomeMenuViewModelFactory create(javax.inject.Provider<ConfigRepository> session,
                                             javax.inject.Provider<UserRepository> navigator,
                                             javax.inject.Provider<TranslationManager> activityNavigator) {
        return new HomeMenuViewModelFactory(session, navigator, activityNavigator);
    }
}
