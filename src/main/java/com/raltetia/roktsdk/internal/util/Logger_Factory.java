/*
 * Supplies Logger objects whose only input is a Boolean debug flag, read from its provider each
 * time get() runs.
 */
package com.raltetia.roktsdk.internal.util;

import javax.inject.Provider;

public final class Logger_Factory implements Provider<Logger> {
  private final Provider<Boolean> debugBuildProvider;

  public Logger_Factory(Provider<Boolean> debugBuildProvider) {
    this.debugBuildProvider = debugBuildProvider;
  }

  @Override
  public Logger get() {
    // The Boolean from the provider is unboxed into newInstance's primitive boolean parameter, so
    // a null from the provider throws a NullPointerException here.
    return newInstance(debugBuildProvider.get());
  }

  public static Logger_Factory create(Provider<Boolean> debugBuildProvider) {
    return new Logger_Factory(debugBuildProvider);
  }

  public static Logger newInstance(boolean debugBuild) {
    return new Logger(debugBuild);
  }
}
