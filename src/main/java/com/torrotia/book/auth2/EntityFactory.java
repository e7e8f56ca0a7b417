package com.torrotia.book.auth2;

import dagger.internal.Factory;

public final class EntityFactory implements Factory<FacebookLoginClient> {
  /**
   * The factory keeps no state, so create() always hands out this one shared instance.
   */
  private static final EntityFactory INSTANCE = new EntityFactory();

  @Override
  public FacebookLoginClient get() {
    return newInstance();
  }

  public static EntityFactory create() {
    return INSTANCE;
  }

  public static FacebookLoginClient newInstance() {
    // Every call builds a new client; nothing is cached here.
    return new FacebookLoginClient();
  }
}
