/*
 * Supplies DebugUtilsImpl objects, which need no dependencies: every get() builds a new one
 * through newInstance, while create() always returns one shared factory.
 */
package com.raltetia.roktsdk.internal.util;

import javax.inject.Provider;

public final class DebugUtilsImpl_Factory implements Provider<DebugUtilsImpl> {
    @Override
    public DebugUtilsImpl get() {
        return newInstance();
    }

    public static DebugUtilsImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static DebugUtilsImpl newInstance() {
        return new DebugUtilsImpl();
    }

    /**
     * The JVM initializes this holder only when create() first reads INSTANCE, so the shared
     * factory is built lazily and only once.
     */
    private static final class InstanceHolder {
        private static final DebugUtilsImpl_Factory INSTANCE = new DebugUtilsImpl_Factory();
    }
}
