/*
 * Builds HotelApiClient objects for injection: get() and create() both go through newInstance,
 * which constructs the client and then sets its Gson from the provider, resolved once per client.
 * The static create(Provider) only wraps a provider in a new factory.
 */
package com.torrotia.book.hotel.data;

import com.torrotia.book.base.api.GsonMembersInjector;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory that builds {@link HotelApiClient} instances and injects their Gson member.
 */
public final class HotelApiClientFactory implements Factory<HotelApiClient> {
    /**
     * Resolved on every build rather than at construction, so each client gets whatever Gson the
     * provider hands out then.
     */
    private final Provider<Gson> gson;

    public HotelApiClientFactory(Provider<Gson> gson) {
        this.gson = gson;
    }

    @Override
    public HotelApiClient get() {
        return create();
    }

    public HotelApiClient create() {
        return newInstance(gson);
    }

    public static HotelApiClient newInstance(Provider<Gson> gson) {
        // HotelApiClient is built without arguments; its Gson member stays unset until the next
        // line injects it.
        HotelApiClient instance = new HotelApiClient();
        GsonMembersInjector.setGson(instance, gson.get());
        // Only returned after injection, so callers of this method never see a client without its
        // Gson.
        return instance;
    }

    public static HotelApiClientFactory create(Provider<Gson> gson) {
        return new HotelApiClientFactory(gson);
    }
}
