/*
 * Builds DiagnosticsRequestHandler objects from an API client, a scheduler source, a request
 * timeout, a logger and a session handler. Each comes from a javax.inject Provider and is resolved
 * only when get runs. get pulls one value from each provider and hands them to newInstance in
 * constructor order, returning a new handler every time.
 */
package com.raltetia.roktsdk.internal.requestutils;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.Logger;

import javax.inject.Provider;

public final class DiagnosticsRequestHandler_Factory implements Provider<DiagnosticsRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  /**
   * Boxed Long because Provider needs a reference type. It turns into a primitive long when passed
   * to newInstance.
   */
  private final Provider<Long> requestTimeoutMillisProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SessionHandler> sessionHandlerProvider;

  public DiagnosticsRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<Long> requestTimeoutMillisProvider, Provider<Logger> loggerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.requestTimeoutMillisProvider = requestTimeoutMillisProvider;
    this.loggerProvider = loggerProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  @Override
  public DiagnosticsRequestHandler get() {
    // The Long from requestTimeoutMillisProvider is unboxed into newInstance's long parameter. A
    // null value therefore throws NullPointerException here, before any handler is built.
    return newInstance(apiProvider.get(), schedulersProvider.get(), requestTimeoutMillisProvider.get(), loggerProvider.get(), sessionHandlerProvider.get());
  }

  public static DiagnosticsRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<Long> requestTimeoutMillisProvider, Provider<Logger> loggerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new DiagnosticsRequestHandler_Factory(apiProvider, schedulersProvider, requestTimeoutMillisProvider, loggerProvider, sessionHandlerProvider);
  }

  /**
   * Takes the timeout as a primitive, so callers using this directly cannot pass null for it.
   */
  public static DiagnosticsRequestHandler newInstance(RoktAPI api,
      SchedulerProvider schedulers, long requestTimeoutMillis, Logger logger,
      SessionHandler sessionHandler) {
    return new DiagnosticsRequestHandler(api, schedulers, requestTimeoutMillis, logger, sessionHandler);
  }
}
