/*
 * Builds WidgetEventHandler objects from a session id string and an EventRequestHandler, both read
 * through javax.inject Providers when get runs. get resolves both and passes them to newInstance
 * for each new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import javax.inject.Provider;

public final class WidgetEventHandler_Factory implements Provider<WidgetEventHandler> {
  private final Provider<String> sessionIdProvider;

  private final Provider<EventRequestHandler> eventRequestHandlerProvider;

  public WidgetEventHandler_Factory(Provider<String> sessionIdProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider) {
    this.sessionIdProvider = sessionIdProvider;
    this.eventRequestHandlerProvider = eventRequestHandlerProvider;
  }

  @Override
  public WidgetEventHandler get() {
    // The session id is read again on every get. Handlers built at different times can carry
    // different ids if the provider's value changes between calls.
    return newInstance(sessionIdProvider.get(), eventRequestHandlerProvider.get());
  }

  public static WidgetEventHandler_Factory create(Provider<String> sessionIdProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider) {
    return new WidgetEventHandler_Factory(sessionIdProvider, eventRequestHandlerProvider);
  }

  /**
   * Takes the session id as a plain String, fixed for the handler once it is constructed.
   */
  public static WidgetEventHandler newInstance(String sessionId,
      EventRequestHandler eventRequestHandler) {
    return new WidgetEventHandler(sessionId, eventRequestHandler);
  }
}
