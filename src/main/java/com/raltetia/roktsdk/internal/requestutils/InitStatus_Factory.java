/*
 * Supplies InitStatus objects, which need no dependencies. Every get returns a new one.
 */
package com.raltetia.roktsdk.internal.requestutils;

import javax.inject.Provider;

public final class InitStatus_Factory implements Provider<InitStatus> {
  @Override
  public InitStatus get() {
    return newInstance();
  }

  public static InitStatus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InitStatus newInstance() {
    return new InitStatus();
  }

  /**
   * Holder class makes the factory a single instance, created on first access to create.
   */
  private static final class InstanceHolder {
    private static final InitStatus_Factory INSTANCE = new InitStatus_Factory();
  }
}
