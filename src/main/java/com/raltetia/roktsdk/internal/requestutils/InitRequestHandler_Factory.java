/*
 * Builds InitRequestHandler objects from an API client, scheduler source, preference store,
 * logger, Android Context, diagnostics handler, font manager and init status, each reached through
 * a javax.inject Provider. The constructor and create only keep the providers. Each get call
 * resolves all eight in order and passes them to newInstance, which calls the constructor with the
 * same arguments. No instance is cached, so every get returns a new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.FontManager;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;

import javax.inject.Provider;

public final class InitRequestHandler_Factory implements Provider<InitRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  private final Provider<PreferenceUtil> preferenceProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Context> contextProvider;

  /**
   * A diagnostics handler resolved when the init handler is built, through its own provider, so
   * its dependencies are resolved at that time too.
   */
  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  /**
   * Provides the FontManager passed to the handler. Nothing in this class uses it beyond
   * forwarding.
   */
  private final Provider<FontManager> fontManagerProvider;

  /**
   * The same InitStatus type that close and execute handlers receive. Whether they share one
   * object depends on this provider's binding.
   */
  private final Provider<InitStatus> initStatusProvider;

  public InitRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<PreferenceUtil> preferenceProvider, Provider<Logger> loggerProvider,
      Provider<Context> contextProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<FontManager> fontManagerProvider, Provider<InitStatus> initStatusProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.preferenceProvider = preferenceProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.fontManagerProvider = fontManagerProvider;
    this.initStatusProvider = initStatusProvider;
  }

  @Override
  public InitRequestHandler get() {
    // Providers are read left to right. If one throws, the providers after it are not called and
    // no handler is created.
    return newInstance(apiProvider.get(), schedulersProvider.get(), preferenceProvider.get(), loggerProvider.get(), contextProvider.get(), diagnosticsRequestHandlerProvider.get(), fontManagerProvider.get(), initStatusProvider.get());
  }

  public static InitRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<PreferenceUtil> preferenceProvider, Provider<Logger> loggerProvider,
      Provider<Context> contextProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<FontManager> fontManagerProvider, Provider<InitStatus> initStatusProvider) {
    return new InitRequestHandler_Factory(apiProvider, schedulersProvider, preferenceProvider, loggerProvider, contextProvider, diagnosticsRequestHandlerProvider, fontManagerProvider, initStatusProvider);
  }

  /**
   * The parameter order differs from ExecuteRequestHandler_Factory's, with preference third and
   * init status last, so keep it aligned with this constructor alone.
   */
  public static InitRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulers,
      PreferenceUtil preference, Logger logger, Context context,
      DiagnosticsRequestHandler diagnosticsRequestHandler, FontManager fontManager,
      InitStatus initStatus) {
    return new InitRequestHandler(api, schedulers, preference, logger, context, diagnosticsRequestHandler, fontManager, initStatus);
  }
}
