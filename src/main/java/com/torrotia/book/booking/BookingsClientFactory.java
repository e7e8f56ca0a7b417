/*
 * Supplies BookingsClient objects for injection in two steps: provideInstance() calls the
 * no-argument constructor, then stores a Gson from the provider through GsonMembersInjector. get()
 * reaches it through provide(), and create() only stores the provider.
 */
package com.torrotia.book.booking;

import com.torrotia.book.base.api.GsonMembersInjector;

import javax.inject.Provider;

public final class BookingsClientFactory implements dagger.internal.Factory<BookingsClient> {
    @Override
    public BookingsClient get() {
        return provide();
    }

    private final Provider<com.google.gson.Gson> gsonProvider;

    public BookingsClientFactory(Provider<com.google.gson.Gson> gsonProvider) {
        this.gsonProvider = gsonProvider;
    }

    public BookingsClient provide() {
        return provideInstance(gsonProvider);
    }

    /**
     * The gson value is set only after the no-argument constructor returns, so the constructor
     * itself runs without it. Each call builds a new client.
     */
    public static BookingsClient provideInstance(Provider<com.google.gson.Gson> gsonProvider) {
        BookingsClient instance = new BookingsClient();
        // The provider is asked only after construction succeeds, and the caller receives the
        // client only after this line, with Gson already set.
        GsonMembersInjector.setGson(instance, gsonProvider.get());
        return instance;
    }

    public static BookingsClientFactory create(Provider<com.google.gson.Gson> gsonProvider) {
        return new BookingsClientFactory(gsonProvider);
    }
}
