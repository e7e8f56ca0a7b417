package com.torrotia.book.auth2;

import dagger.internal.Factory;

public final class HelperFactory implements Factory<GoogleSignInHelper> {
  /**
   * The factory keeps no state, so create() always hands out this one shared instance.
   */
  private static final HelperFactory INSTANCE = new HelperFactory();

  @Override
  public GoogleSignInHelper get() {
    return newInstance();
  }

  public static HelperFactory create() {
    return INSTANCE;
  }

  public static GoogleSignInHelper newInstance() {
    // Every call builds a new helper; nothing is cached here.
    return new GoogleSignInHelper();
  }
}
