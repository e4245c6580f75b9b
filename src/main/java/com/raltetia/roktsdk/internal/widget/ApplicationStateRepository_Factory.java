/*
 * Supplies ApplicationStateRepository instances. create always returns the one factory held by the
 * nested holder class, but get and newInstance build a new, empty repository on each call.
 */
package com.raltetia.roktsdk.internal.widget;

import javax.inject.Provider;

public final class ApplicationStateRepository_Factory implements Provider<ApplicationStateRepository> {
  @Override
  public ApplicationStateRepository get() {
    return newInstance();
  }

  public static ApplicationStateRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApplicationStateRepository newInstance() {
    return new ApplicationStateRepository();
  }

  private static final class InstanceHolder {
    private static final ApplicationStateRepository_Factory INSTANCE = new ApplicationStateRepository_Factory();
  }
}
