/*
 * Exposes AppModule's debug-build flag as a Provider; the static method returns a primitive
 * boolean that get() boxes, so unlike the other factories it needs no null check.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import javax.inject.Provider;

public final class AppModule_ProvideDebugBuildStatusFactory implements Provider<Boolean> {
  private final AppModule module;

  public AppModule_ProvideDebugBuildStatusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideDebugBuildStatus(module);
  }

  public static AppModule_ProvideDebugBuildStatusFactory create(AppModule module) {
    return new AppModule_ProvideDebugBuildStatusFactory(module);
  }

  public static boolean provideDebugBuildStatus(AppModule instance) {
    return instance.provideDebugBuildStatus();
  }
}
