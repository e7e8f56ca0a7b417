/*
 * Supplies a new FacebookLoginClient on every request through Dagger's Factory interface, from one
 * shared factory object.
 */
package com.torrotia.book.auth2;

import dagger.internal.Factory;

public final class FacebookLoginClientFactory implements Factory<FacebookLoginClient> {
  /**
   * Stateless, so one instance serves every caller.
   */
  private static final FacebookLoginClientFactory INSTANCE = new FacebookLoginClientFactory();

  @Override
  public FacebookLoginClient get() {
    return newInstance();
  }

  public static FacebookLoginClientFactory create() {
    return INSTANCE;
  }

  public static FacebookLoginClient newInstance() {
    return new FacebookLoginClient();
  }
}
