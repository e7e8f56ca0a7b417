/*
 * Supplies RequestSigner for injection; with no dependencies, the factory keeps no state.
 */
package com.torrotia.book.utils;

import dagger.internal.Factory;

/**
 * Supplies a new RequestSigner on each get().
 */
public final class RequestSignerFactory implements Factory<RequestSigner> {
  @Override
  public RequestSigner get() {
    return new RequestSigner();
  }

  public static RequestSignerFactory create() {
    return new RequestSignerFactory();
  }
}
