package com.torrotia.book.di;

import com.torrotia.book.utils.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Despite its name, this supplies the SchedulerProvider returned by AppModule.provideUtils.
 */
public final class UtilsProvider implements Factory<SchedulerProvider> {
  private final AppModule module;

  public UtilsProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    return provideInstance(module);
  }

  public static SchedulerProvider provideInstance(AppModule module) {
    return provideUtils(module);
  }

  public static UtilsProvider create(AppModule module) {
    return new UtilsProvider(module);
  }

  public static SchedulerProvider provideUtils(AppModule module) {
    // A null result throws NullPointerException here rather than reaching dependents.
    return Preconditions.checkNotNull(module.provideUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
