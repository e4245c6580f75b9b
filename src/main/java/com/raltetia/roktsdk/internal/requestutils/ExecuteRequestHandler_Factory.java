/*
 * Builds ExecuteRequestHandler objects from ten dependencies, each reached through a javax.inject
 * Provider. They include the API client, scheduler source, init status, application state
 * repository, logger, Context, preference store, session handler, and both a diagnostics handler
 * and an event handler. create only stores the providers. Each get call resolves all ten in
 * declaration order and passes them to newInstance, which forwards them unchanged to the
 * constructor. This class holds no cached handler, so every get builds a new one.
 */
package com.raltetia.roktsdk.internal.requestutils;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;

import javax.inject.Provider;

public final class ExecuteRequestHandler_Factory implements Provider<ExecuteRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  /**
   * The InitStatus type is also passed to close and init handlers. Whether they all see one shared
   * object depends on what this provider returns, not on this class.
   */
  private final Provider<InitStatus> initStatusProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceUtil> preferenceUtilProvider;

  /**
   * The event handler built by EventRequestHandler_Factory also takes a DiagnosticsRequestHandler.
   * This handler and the event handler hold the same diagnostics object only if their providers
   * return the same one.
   */
  private final Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider;

  private final Provider<EventRequestHandler> eventRequestHandlerProvider;

  private final Provider<SessionHandler> sessionHandlerProvider;

  public ExecuteRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider,
      Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.initStatusProvider = initStatusProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.preferenceUtilProvider = preferenceUtilProvider;
    this.diagnosticsHandlerProvider = diagnosticsHandlerProvider;
    this.eventRequestHandlerProvider = eventRequestHandlerProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  @Override
  public ExecuteRequestHandler get() {
    // All ten providers are called on every get, in argument order. One failing provider stops the
    // build before later providers are asked.
    return newInstance(apiProvider.get(), schedulersProvider.get(), initStatusProvider.get(), applicationStateRepositoryProvider.get(), loggerProvider.get(), contextProvider.get(), preferenceUtilProvider.get(), diagnosticsHandlerProvider.get(), eventRequestHandlerProvider.get(), sessionHandlerProvider.get());
  }

  public static ExecuteRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider,
      Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new ExecuteRequestHandler_Factory(apiProvider, schedulersProvider, initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider, preferenceUtilProvider, diagnosticsHandlerProvider, eventRequestHandlerProvider, sessionHandlerProvider);
  }

  /**
   * The argument order here, in create and in the constructor must stay aligned. Each parameter
   * has a distinct declared type, so most accidental swaps fail to compile.
   */
  public static ExecuteRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulers,
      InitStatus initStatus, ApplicationStateRepository applicationStateRepository, Logger logger,
      Context context, PreferenceUtil preferenceUtil,
      DiagnosticsRequestHandler diagnosticsHandler,
      EventRequestHandler eventRequestHandler, SessionHandler sessionHandler) {
    return new ExecuteRequestHandler(api, schedulers, initStatus, applicationStateRepository, logger, context, preferenceUtil, diagnosticsHandler, eventRequestHandler, sessionHandler);
  }
}
