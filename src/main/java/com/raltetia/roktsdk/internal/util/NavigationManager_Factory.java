/*
 * Supplies NavigationManager objects built from an Activity, a Logger and an executeId string.
 * Each value is read from its provider only when get() runs, so every call builds a new
 * NavigationManager around whatever those providers return at that moment.
 */
package com.raltetia.roktsdk.internal.util;

import android.app.Activity;

import javax.inject.Provider;

public final class NavigationManager_Factory implements Provider<NavigationManager> {
  private final Provider<Activity> activityProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * The type is only String, so which string arrives as the executeId is set by how this provider
   * was bound outside this class.
   */
  private final Provider<String> executeIdProvider;

  public NavigationManager_Factory(Provider<Activity> activityProvider,
      Provider<Logger> loggerProvider, Provider<String> executeIdProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.executeIdProvider = executeIdProvider;
  }

  @Override
  public NavigationManager get() {
    // Providers are read in constructor order (activity, logger, executeId); if one throws, the
    // ones after it are skipped and nothing is built.
    return newInstance(activityProvider.get(), loggerProvider.get(), executeIdProvider.get());
  }

  public static NavigationManager_Factory create(Provider<Activity> activityProvider,
      Provider<Logger> loggerProvider, Provider<String> executeIdProvider) {
    return new NavigationManager_Factory(activityProvider, loggerProvider, executeIdProvider);
  }

  public static NavigationManager newInstance(Activity activity, Logger logger, String executeId) {
    return new NavigationManager(activity, logger, executeId);
  }
}
