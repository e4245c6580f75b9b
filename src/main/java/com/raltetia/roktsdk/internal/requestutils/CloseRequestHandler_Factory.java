/*
 * Builds CloseRequestHandler objects from an init status, an application state repository, a
 * logger and an Android Context, each reached through a javax.inject Provider. create and the
 * constructor only store the providers, and nothing is resolved at that point. Each get call asks
 * all four providers for a value and passes them to newInstance, which calls the constructor in
 * the same order. This class caches nothing, so every get returns a new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import android.content.Context;

import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;

import javax.inject.Provider;

public final class CloseRequestHandler_Factory implements Provider<CloseRequestHandler> {
  private final Provider<InitStatus> initStatusProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Context> contextProvider;

  public CloseRequestHandler_Factory(Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider) {
    this.initStatusProvider = initStatusProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CloseRequestHandler get() {
    // Java evaluates arguments left to right, so if one provider throws, construction stops and
    // the providers after it are never asked.
    return newInstance(initStatusProvider.get(), applicationStateRepositoryProvider.get(), loggerProvider.get(), contextProvider.get());
  }

  public static CloseRequestHandler_Factory create(Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider) {
    return new CloseRequestHandler_Factory(initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider);
  }

  /**
   * Lets code that already holds the four dependencies build a handler without wrapping them in
   * providers.
   */
  public static CloseRequestHandler newInstance(InitStatus initStatus,
      ApplicationStateRepository applicationStateRepository, Logger logger, Context context) {
    return new CloseRequestHandler(initStatus, applicationStateRepository, logger, context);
  }
}
