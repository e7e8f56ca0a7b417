/*
 * Supplies AlsCacheManager objects for dependency injection. create() always returns the one
 * shared factory, which holds no state, while every get() builds a new AlsCacheManager through
 * provideInstance.
 */
package com.torrotia.book.base.common;

public final class AlsCacheManagerFactory implements dagger.internal.Factory<AlsCacheManager> {
    private static final AlsCacheManagerFactory INSTANCE = new AlsCacheManagerFactory();

    @Override
    public AlsCacheManager get() {
        return provide();
    }

    public AlsCacheManagerFactory() {
    }

    public AlsCacheManager provide() {
        return provideInstance();
    }

    public static AlsCacheManager provideInstance() {
        return new AlsCacheManager();
    }

    public static AlsCacheManagerFactory create() {
        return INSTANCE;
    }
}
