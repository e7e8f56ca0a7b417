/*
 * Builds HomeViewModel objects from three injected providers. The factory stores the providers,
 * and each get or create call passes them to the static newInstance, which resolves them and calls
 * the view model constructor. No view model is cached, so every call yields a new instance.
 */
package com.torrotia.book.home;

import com.torrotia.book.auth2.UserRepository;
import com.torrotia.book.common.config.ConfigRepository;
import com.torrotia.book.utils.VersionChecker;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HomeViewModel} instances.
 */
public final class HomeFactory implements Factory<HomeViewModel> {
  /**
   * Providers are stored rather than resolved values, so nothing is fetched until a view model is
   * built.
   */
  private final javax.inject.Provider<ConfigRepository> configRepository;
  private final javax.inject.Provider<UserRepository> userRepository;
  private final javax.inject.Provider<VersionChecker> versionChecker;

  public HomeFactory(
      javax.inject.Provider<ConfigRepository> configRepository,
      javax.inject.Provider<UserRepository> userRepository,
      javax.inject.Provider<VersionChecker> versionChecker) {
    this.configRepository = configRepository;
    this.userRepository = userRepository;
    this.versionChecker = versionChecker;
  }

  @Override
  public HomeViewModel get() {
    // Delegates to create, so both entry points build a fresh object.
    return create();
  }

  public HomeViewModel create() {
    return newInstance(configRepository, userRepository, versionChecker);
  }

  public static HomeViewModel newInstance(javax.inject.Provider<ConfigRepository> configRepository,
      javax.inject.Provider<UserRepository> userRepository,
      javax.inject.Provider<VersionChecker> versionChecker) {
    // Arguments go in constructor order: ConfigRepository, UserRepository, then VersionChecker;
    // the providers are resolved left to right, each once per view model.
    return new HomeViewModel(configRepository.get(), userRepository.get(), versionChecker.get());
  }

  /**
   * Static entry point that only wraps the providers; none of them is resolved here.
   */
  public static HomeFactory create(javax.inject.Provider<ConfigRepository> configRepository,
      javax.inject.Provider<UserRepository> userRepository,
      javax.inject.Provider<VersionChecker> versionChecker) {
    return new HomeFactory(configRepository, userRepository, versionChecker);
  }
}
