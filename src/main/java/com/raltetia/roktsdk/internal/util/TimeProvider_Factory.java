/*
 * create returns one shared factory, held lazily by the nested holder class. get still builds a
 * new TimeProvider on every call, so nothing is cached.
 */
package com.raltetia.roktsdk.internal.util;

import javax.inject.Provider;

public final class TimeProvider_Factory implements Provider<TimeProvider> {
  @Override
  public TimeProvider get() {
    return newInstance();
  }

  public static TimeProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeProvider newInstance() {
    return new TimeProvider();
  }

  private static final class InstanceHolder {
    private static final TimeProvider_Factory INSTANCE = new TimeProvider_Factory();
  }
}
