/*
 * Builds ConfigStatusViewModel from a ConfigRepository provider held in the field named session.
 * The factory stores only the provider and leaves every repository lookup to newInstance.
 */
package com.torrotia.book.home;

import com.torrotia.book.common.config.ConfigRepository;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link ConfigStatusViewModel} instances.
 */
public final class ConfigStatusViewModelFactory implements Factory<ConfigStatusViewModel> {
  private final javax.inject.Provider<ConfigRepository> session;

  public ConfigStatusViewModelFactory(
      javax.inject.Provider<ConfigRepository> session) {
    this.session = session;
  }

  @Override
  public ConfigStatusViewModel get() {
    // Delegates to create(), so each injection gets its own ConfigStatusViewModel.
    return create();
  }

  /**
   * This create takes no arguments and returns a view model, unlike the static create, which
   * returns a factory.
   */
  public ConfigStatusViewModel create() {
    return newInstance(session);
  }

  public static ConfigStatusViewModel newInstance(javax.inject.Provider<ConfigRepository> session) {
    // The ConfigRepository comes from the session provider, resolved at this point on every call.
    return new ConfigStatusViewModel(session.get());
  }

  /**
   * Static counterpart of the constructor. Its argument is the provider that newInstance later
   * resolves.
   */
  public static ConfigStatusViewModelFactory create(javax.inject.Provider<ConfigRepository> session) {
    return new ConfigStatusViewModelFactory(session);
  }
}
