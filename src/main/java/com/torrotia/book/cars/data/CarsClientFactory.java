/*
 * Supplies CarsClient objects for injection: get() goes through createValue() to the static
 * newInstance(), which constructs a client and then sets its Gson from the provider. create() only
 * stores the provider, so no Gson is resolved until a client is requested.
 */
package com.torrotia.book.cars.data;

import com.torrotia.book.base.api.GsonMembersInjector;

import javax.inject.Provider;

public final class CarsClientFactory implements dagger.internal.Factory<CarsClient> {

    private final Provider<com.google.gson.Gson> gsonProvider;

    @Override
    public CarsClient get() {
        return createValue();
    }

    public CarsClientFactory(Provider<com.google.gson.Gson> gsonProvider) {
        this.gsonProvider = gsonProvider;
    }

    public CarsClient createValue() {
        return newInstance(gsonProvider);
    }

    /**
     * CarsClient is built with its no-argument constructor and receives gson afterwards through
     * the BaseApiClient setter, so the field is unset while the constructor runs.
     */
    public static CarsClient newInstance(Provider<com.google.gson.Gson> gsonProvider) {
        CarsClient instance = new CarsClient();
        // The provider is read after construction, so if the constructor throws, the provider is
        // never asked.
        GsonMembersInjector.setGson(instance, gsonProvider.get());
        return instance;
    }

    public static CarsClientFactory create(Provider<com.google.gson.Gson> gsonProvider) {
        return new CarsClientFactory(gsonProvider);
    }
}
