/*
 * Builds ApiClient objects for dependency injection: get() calls provide(), which hands the stored
 * Context and SchedulerProvider providers to the static provideInstance.
 */
package com.torrotia.book.base.common;

import android.content.Context;

import com.torrotia.book.utils.SchedulerProvider;

import javax.inject.Provider;

public final class ApiClientFactory
        implements dagger.internal.Factory<ApiClient> {
    @Override
    public ApiClient get() {
        return provide();
    }

    private final Provider<Context> contextProvider;

    private final Provider<SchedulerProvider> schedulerProvider;

    public ApiClientFactory(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProvider) {
        this.contextProvider = contextProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public ApiClient provide() {
        return provideInstance(contextProvider, schedulerProvider);
    }

    /**
     * Requests the Context before the scheduler, since arguments are evaluated left to right, and
     * builds a new ApiClient on every call; if either provider throws, no client is made.
     */
    public static ApiClient provideInstance(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new ApiClient(contextProvider.get(), schedulerProvider.get());
    }

    public static ApiClientFactory create(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new ApiClientFactory(contextProvider, schedulerProvider);
    }
}
