package com.torrotia.book.base.common;

public final class SingletonFactory implements dagger.internal.Factory<AlsCacheManager> {
    private static final SingletonFactory INSTANCE = new SingletonFactory();

    @Override
    public AlsCacheManager get() {
        return provide();
    }

    public SingletonFactory() {
    }

    public AlsCacheManager provide() {
        return provideInstance();
    }

    public static AlsCacheManager provideInstance() {
        return new AlsCacheManager();
    }

    public static SingletonFactory create() {
        // Returns one shared factory, but the AlsCacheManager it yields is new on each call.
        return INSTANCE;
    }
}
