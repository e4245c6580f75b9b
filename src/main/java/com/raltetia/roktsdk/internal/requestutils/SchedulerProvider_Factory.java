/*
 * Supplies SchedulerProvider objects, which need no dependencies. Every get call constructs a new
 * one.
 */
package com.raltetia.roktsdk.internal.requestutils;

import javax.inject.Provider;

public final class SchedulerProvider_Factory implements Provider<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return newInstance();
  }

  public static SchedulerProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerProvider newInstance() {
    return new SchedulerProvider();
  }

  /**
   * Nested holder gives one shared factory, initialised only when create is first called.
   */
  private static final class InstanceHolder {
    private static final SchedulerProvider_Factory INSTANCE = new SchedulerProvider_Factory();
  }
}
