/*
 * Supplies a new GoogleSignInHelper on every request through Dagger's Factory interface, from one
 * shared factory object.
 */
package com.torrotia.book.auth2;

import dagger.internal.Factory;

public final class GoogleSignInHelperFactory implements Factory<GoogleSignInHelper> {
  private static final GoogleSignInHelperFactory INSTANCE = new GoogleSignInHelperFactory();

  @Override
  public GoogleSignInHelper get() {
    return newInstance();
  }

  public static GoogleSignInHelperFactory create() {
    // Returns the same stateless singleton on each call.
    return INSTANCE;
  }

  public static GoogleSignInHelper newInstance() {
    return new GoogleSignInHelper();
  }
}
