/*
 * Exposes the SchedulerProvider made by AppModule.provideUtils as a factory. get passes the held
 * module to provideInstance, which calls the static provideUtils wrapper where the null check is
 * applied.
 */
package com.torrotia.book.di;

import com.torrotia.book.utils.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the SchedulerProvider returned by AppModule.provideUtils.
 */
public final class SchedulerProviderProvider implements Factory<SchedulerProvider> {
  /**
   * The factory holds the module, not its result, so module.provideUtils runs again on every
   * get().
   */
  private final AppModule module;

  public SchedulerProviderProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    return provideInstance(module);
  }

  public static SchedulerProvider provideInstance(AppModule module) {
    return provideUtils(module);
  }

  public static SchedulerProviderProvider create(AppModule module) {
    return new SchedulerProviderProvider(module);
  }

  public static SchedulerProvider provideUtils(AppModule module) {
    // A null result throws NullPointerException here rather than reaching dependents.
    return Preconditions.checkNotNull(module.provideUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
