/*
 * Supplies a VersionChecker for injection; with no dependencies, the factory keeps no state.
 */
package com.torrotia.book.utils;

import dagger.internal.Factory;

/**
 * Supplies a new VersionChecker on each get().
 */
public final class VersionCheckerFactory implements Factory<VersionChecker> {
  @Override
  public VersionChecker get() {
    return new VersionChecker();
  }

  public static VersionCheckerFactory create() {
    return new VersionCheckerFactory();
  }
}
