/*
 * Supplies WidgetAnimator objects, which need no dependencies: every get() builds a new one
 * through newInstance, while create() always returns one shared factory.
 */
package com.raltetia.roktsdk.internal.util;

import javax.inject.Provider;

public final class WidgetAnimator_Factory implements Provider<WidgetAnimator> {
    @Override
    public WidgetAnimator get() {
        return newInstance();
    }

    public static WidgetAnimator_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static WidgetAnimator newInstance() {
        return new WidgetAnimator();
    }

    /**
     * Loaded by the JVM only on the first create() call, so the single shared factory is created
     * lazily and just once.
     */
    private static final class InstanceHolder {
        private static final WidgetAnimator_Factory INSTANCE = new WidgetAnimator_Factory();
    }
}
