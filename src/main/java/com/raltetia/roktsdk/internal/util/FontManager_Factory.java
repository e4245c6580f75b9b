/*
 * Builds FontManager objects from nine injected dependencies: API access, diagnostics, schedulers,
 * context, assets, preferences, time, logging and init status. The factory only keeps the
 * providers it is given and resolves nothing until get(). get() asks each provider for its value
 * in the order the FontManager constructor takes them and hands the values to newInstance. Each
 * get() therefore yields a new FontManager; whether the dependencies themselves are shared between
 * FontManagers depends on what the providers return.
 */
package com.raltetia.roktsdk.internal.util;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.InitStatus;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider;

import javax.inject.Provider;

public final class FontManager_Factory implements Provider<FontManager> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AssetUtil> assetUtilProvider;

  private final Provider<PreferenceUtil> preferenceProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<InitStatus> initStatusProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved while the
   * factory is constructed.
   */
  public FontManager_Factory(Provider<RoktAPI> apiProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<Context> contextProvider,
      Provider<AssetUtil> assetUtilProvider, Provider<PreferenceUtil> preferenceProvider,
      Provider<TimeProvider> timeProvider, Provider<Logger> loggerProvider,
      Provider<InitStatus> initStatusProvider) {
    this.apiProvider = apiProvider;
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.schedulersProvider = schedulersProvider;
    this.contextProvider = contextProvider;
    this.assetUtilProvider = assetUtilProvider;
    this.preferenceProvider = preferenceProvider;
    this.timeProvider = timeProvider;
    this.loggerProvider = loggerProvider;
    this.initStatusProvider = initStatusProvider;
  }

  @Override
  public FontManager get() {
    // Arguments are resolved left to right. If any provider throws, the providers after it are not
    // called, no FontManager is built, and the exception reaches the caller because nothing here
    // catches it.
    return newInstance(apiProvider.get(), diagnosticsRequestHandlerProvider.get(), schedulersProvider.get(), contextProvider.get(), assetUtilProvider.get(), preferenceProvider.get(), timeProvider.get(), loggerProvider.get(), initStatusProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same nine providers in the same order.
   */
  public static FontManager_Factory create(Provider<RoktAPI> apiProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<Context> contextProvider,
      Provider<AssetUtil> assetUtilProvider, Provider<PreferenceUtil> preferenceProvider,
      Provider<TimeProvider> timeProvider, Provider<Logger> loggerProvider,
      Provider<InitStatus> initStatusProvider) {
    return new FontManager_Factory(apiProvider, diagnosticsRequestHandlerProvider, schedulersProvider, contextProvider, assetUtilProvider, preferenceProvider, timeProvider, loggerProvider, initStatusProvider);
  }

  /**
   * Lets callers that already hold all nine values build a FontManager directly, skipping the
   * providers; get() also ends here once it has resolved them.
   */
  public static FontManager newInstance(RoktAPI api,
      DiagnosticsRequestHandler diagnosticsRequestHandler, SchedulerProvider schedulerProvider,
      Context context, AssetUtil assetUtil, PreferenceUtil preferenceUtil, TimeProvider timeProvider,
      Logger logger, InitStatus initStatus) {
    return new FontManager(api, diagnosticsRequestHandler, schedulerProvider, context, assetUtil, preferenceUtil, timeProvider, logger, initStatus);
  }
}
