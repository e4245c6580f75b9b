/*
 * Builds ActivityObserver instances for dependency injection. The factory keeps a Provider of the
 * repository, and each get asks that provider for a repository and passes it to the constructor.
 * Whether several observers share one repository depends only on what that provider returns.
 */
package com.raltetia.roktsdk.internal.widget;

import javax.inject.Provider;

public final class ActivityObserver_Factory implements Provider<ActivityObserver> {
  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  public ActivityObserver_Factory(
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
  }

  @Override
  public ActivityObserver get() {
    return newInstance(applicationStateRepositoryProvider.get());
  }

  public static ActivityObserver_Factory create(
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    return new ActivityObserver_Factory(applicationStateRepositoryProvider);
  }

  public static ActivityObserver newInstance(
      ApplicationStateRepository applicationStateRepository) {
    return new ActivityObserver(applicationStateRepository);
  }
}
