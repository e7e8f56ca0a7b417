/*
 * Supplies TranslationManager objects for injection from a Context provider and an ApiClient
 * provider. get() goes through provide() to the static provideInstance(). create() only stores the
 * two providers, so nothing is resolved until an instance is asked for.
 */
package com.torrotia.book.base.common;

import android.content.Context;

import javax.inject.Provider;

public final class TranslationManagerFactory
        implements dagger.internal.Factory<TranslationManager> {
    @Override
    public TranslationManager get() {
        return provide();
    }

    /**
     * Held unresolved and read once per TranslationManager built.
     */
    private final Provider<Context> contextProvider;

    private final Provider<ApiClient> apiClientProvider;

    /**
     * Stores both providers without calling them, so building the factory does none of their work.
     */
    public TranslationManagerFactory(Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider) {
        this.contextProvider = contextProvider;
        this.apiClientProvider = apiClientProvider;
    }

    public TranslationManager provide() {
        return provideInstance(contextProvider, apiClientProvider);
    }

    /**
     * The context is resolved before the ApiClient. Each call yields a new TranslationManager from
     * whatever those providers return, so any sharing comes from the providers, not this factory.
     */
    public static TranslationManager provideInstance(Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider) {
        return new TranslationManager(contextProvider.get(), apiClientProvider.get());
    }

    public static TranslationManagerFactory create(Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider) {
        return new TranslationManagerFactory(contextProvider, apiClientProvider);
    }
}
