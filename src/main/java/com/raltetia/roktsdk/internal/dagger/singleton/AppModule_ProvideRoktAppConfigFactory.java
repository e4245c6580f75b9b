/*
 * Supplies the RoktAppConfig held by AppModule and rejects a null result with
 * NullPointerException; the component calls the static provideRoktAppConfig directly, so each
 * lookup goes back to the module.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRoktAppConfigFactory implements Provider<RoktAppConfig> {
  private final AppModule module;

  public AppModule_ProvideRoktAppConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RoktAppConfig get() {
    return provideRoktAppConfig(module);
  }

  public static AppModule_ProvideRoktAppConfigFactory create(AppModule module) {
    return new AppModule_ProvideRoktAppConfigFactory(module);
  }

  public static RoktAppConfig provideRoktAppConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoktAppConfig());
  }
}
