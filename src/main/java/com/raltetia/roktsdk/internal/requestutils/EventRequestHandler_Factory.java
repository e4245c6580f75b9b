/*
 * Builds EventRequestHandler objects from six dependencies, each read lazily through a
 * javax.inject Provider. These are the same API client, scheduler source, timeout, logger and
 * session handler used by the diagnostics factory, plus a DiagnosticsRequestHandler. get resolves
 * all six on every call and passes them to newInstance, so each call yields a new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.Logger;

import javax.inject.Provider;

public final class EventRequestHandler_Factory implements Provider<EventRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  private final Provider<Long> requestTimeoutMillisProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * The diagnostics handler arrives through its own provider. Building an event handler therefore
   * also resolves whatever that provider supplies, including that handler's own dependencies if it
   * builds one.
   */
  private final Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider;

  private final Provider<SessionHandler> sessionHandlerProvider;

  public EventRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<Long> requestTimeoutMillisProvider, Provider<Logger> loggerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.requestTimeoutMillisProvider = requestTimeoutMillisProvider;
    this.loggerProvider = loggerProvider;
    this.diagnosticsHandlerProvider = diagnosticsHandlerProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  @Override
  public EventRequestHandler get() {
    // As in the other factories, the boxed timeout is unboxed for newInstance, so a null timeout
    // throws before construction.
    return newInstance(apiProvider.get(), schedulersProvider.get(), requestTimeoutMillisProvider.get(), loggerProvider.get(), diagnosticsHandlerProvider.get(), sessionHandlerProvider.get());
  }

  public static EventRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<Long> requestTimeoutMillisProvider, Provider<Logger> loggerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new EventRequestHandler_Factory(apiProvider, schedulersProvider, requestTimeoutMillisProvider, loggerProvider, diagnosticsHandlerProvider, sessionHandlerProvider);
  }

  /**
   * Parameter order matches the constructor. Each parameter has a different declared type except
   * the timeout, which is the only primitive.
   */
  public static EventRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulers,
      long requestTimeoutMillis, Logger logger, DiagnosticsRequestHandler diagnosticsHandler,
      SessionHandler sessionHandler) {
    return new EventRequestHandler(api, schedulers, requestTimeoutMillis, logger, diagnosticsHandler, sessionHandler);
  }
}
