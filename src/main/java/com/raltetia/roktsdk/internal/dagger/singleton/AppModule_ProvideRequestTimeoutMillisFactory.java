/*
 * Supplies the request timeout in milliseconds from AppModule; get() boxes the primitive long from
 * the static method, and since nothing is cached the module is asked again on every call.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import javax.inject.Provider;

public final class AppModule_ProvideRequestTimeoutMillisFactory implements Provider<Long> {
  private final AppModule module;

  public AppModule_ProvideRequestTimeoutMillisFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Long get() {
    return provideRequestTimeoutMillis(module);
  }

  public static AppModule_ProvideRequestTimeoutMillisFactory create(AppModule module) {
    return new AppModule_ProvideRequestTimeoutMillisFactory(module);
  }

  public static long provideRequestTimeoutMillis(AppModule instance) {
    return instance.provideRequestTimeoutMillis();
  }
}
