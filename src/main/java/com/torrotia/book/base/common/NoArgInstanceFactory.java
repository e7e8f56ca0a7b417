package com.torrotia.book.base.common;

public final class NoArgInstanceFactory implements dagger.internal.Factory<ApiService> {
    private static final NoArgInstanceFactory INSTANCE = new NoArgInstanceFactory();

    @Override
    public ApiService get() {
        return provide();
    }

    public NoArgInstanceFactory() {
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
    public static NoArgInstanceFactory create() {
        return INSTANCE;
    }
}
