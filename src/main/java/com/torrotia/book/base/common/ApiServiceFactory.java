/*
 * Supplies ApiService objects for dependency injection: get() goes through provide() to the static
 * provideInstance(), which calls the no-argument constructor every time, while create() hands back
 * the one factory built when the class loads.
 */
package com.torrotia.book.base.common;

public final class ApiServiceFactory implements dagger.internal.Factory<ApiService> {
    private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    @Override
    public ApiService get() {
        return provide();
    }

    public ApiServiceFactory() {
    }

    public ApiService provide() {
        return provideInstance();
    }

    public static ApiService provideInstance() {
        return new ApiService();
    }

    /**
     * The factory is shared, but each get() still builds a separate ApiService.
     */
    public static ApiServiceFactory create() {
        return INSTANCE;
    }
}
