/*
 * Supplies the Android Context held by AppModule to the object graph; both get() and the static
 * context() read it from the module on every call, and a null from the module throws
 * NullPointerException through checkNotNullFromProvides.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ContextFactory implements Provider<Context> {
  private final AppModule module;

  public AppModule_ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return context(module);
  }

  public static AppModule_ContextFactory create(AppModule module) {
    return new AppModule_ContextFactory(module);
  }

  public static Context context(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.context());
  }
}
