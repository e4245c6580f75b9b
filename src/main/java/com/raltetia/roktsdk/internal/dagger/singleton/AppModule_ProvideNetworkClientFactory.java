/*
 * Builds the OkHttpClient by handing AppModule the DebugUtils and Logger taken from the two
 * injected providers. create() is how the component obtains this factory, and a null client from
 * the module fails with NullPointerException.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import com.raltetia.roktsdk.internal.util.DebugUtils;
import com.raltetia.roktsdk.internal.util.Logger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideNetworkClientFactory implements Provider<OkHttpClient> {
  private final AppModule module;

  private final Provider<DebugUtils> debugUtilsProvider;

  private final Provider<Logger> loggerProvider;

  public AppModule_ProvideNetworkClientFactory(AppModule module,
      Provider<DebugUtils> debugUtilsProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.debugUtilsProvider = debugUtilsProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Each call pulls values from both providers and asks the module for a new client; the component
   * wraps this factory in DoubleCheck, so within one component the module builds the client only
   * once.
   */
  @Override
  public OkHttpClient get() {
    return provideNetworkClient(module, debugUtilsProvider.get(), loggerProvider.get());
  }

  public static AppModule_ProvideNetworkClientFactory create(AppModule module,
      Provider<DebugUtils> debugUtilsProvider, Provider<Logger> loggerProvider) {
    return new AppModule_ProvideNetworkClientFactory(module, debugUtilsProvider, loggerProvider);
  }

  public static OkHttpClient provideNetworkClient(AppModule instance, DebugUtils debugUtils,
      Logger logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkClient(debugUtils, logger));
  }
}
