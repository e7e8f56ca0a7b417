package com.torrotia.book.home;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.common.config.ConfigRepository;
import com.torrotia.book.utils.VersionChecker;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HomeViewModel} instances.
 */
public final class HomeFactory implements Factory<HomeViewModel> {
  private final javax.inject.Provider<ConfigRepository> session;
  private final javax.inject.Provider<UserRepository> navigator;
  private final javax.inject.Provider<VersionChecker> dateFormatter;

  public HomeFactory(
      javax.inject.Provider<ConfigRepository> session,
      javax.inject.Provider<UserRepository> navigator,
      javax.inject.Provider<VersionChecker> dateFormatter) {
    // The fields keep providers, not values, so each dependency is looked up anew for every
    // HomeViewModel built.
    this.session = session;
    this.navigator = navigator;
    this.dateFormatter = dateFormatter;
  }

  @Override
  public HomeViewModel get() {
    return create();
  }

  public HomeViewModel create() {
    return newInstance(session, navigator, dateFormatter);
  }

  public static HomeViewModel newInstance(javax.inject.Provider<ConfigRepository> session,
      javax.inject.Provider<UserRepository> navigator,
      javax.inject.Provider<VersionChecker> dateFormatter) {
    // Arguments go in constructor order: ConfigRepository, UserRepository, then VersionChecker;
    // the providers are resolved left to right, each once per view model.
    return new HomeViewModel(session.get(), navigator.get(), dateFormatter.get());
  }

  public static HomeFactory create(javax.inject.Provider<ConfigRepository> session,
      javax.inject.Provider<UserRepository> navigator,
      javax.inject.Provider<VersionChecker> dateFormatter) {
    return new HomeFactory(session, navigator, dateFormatter);
  }
}
