/*
 * Supplies ViewErrorHandler objects that pair a diagnostics request handler with a session id
 * string. Both are taken from providers when get() runs and passed to newInstance, so each call
 * produces a new handler.
 */
package com.raltetia.roktsdk.internal.util;

import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;

import javax.inject.Provider;

public final class ViewErrorHandler_Factory implements Provider<ViewErrorHandler> {
  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  /**
   * A bare String provider: the binding outside this class decides which session id it yields. If
   * it returns a different value on each get(), each handler gets its own session id.
   */
  private final Provider<String> sessionIdProvider;

  public ViewErrorHandler_Factory(
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<String> sessionIdProvider) {
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.sessionIdProvider = sessionIdProvider;
  }

  @Override
  public ViewErrorHandler get() {
    // The diagnostics handler is resolved before the session id. A failure in either provider
    // leaves no handler built.
    return newInstance(diagnosticsRequestHandlerProvider.get(), sessionIdProvider.get());
  }

  public static ViewErrorHandler_Factory create(
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<String> sessionIdProvider) {
    return new ViewErrorHandler_Factory(diagnosticsRequestHandlerProvider, sessionIdProvider);
  }

  public static ViewErrorHandler newInstance(
      DiagnosticsRequestHandler diagnosticsRequestHandler, String sessionId) {
    return new ViewErrorHandler(diagnosticsRequestHandler, sessionId);
  }
}
