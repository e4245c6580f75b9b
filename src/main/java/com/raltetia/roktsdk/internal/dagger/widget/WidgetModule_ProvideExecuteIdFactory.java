/*
 * Supplies the execute id string from WidgetModule. Each get calls the module again, and any
 * caching is left to the caller.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetModule_ProvideExecuteIdFactory implements Provider<String> {
  private final WidgetModule module;

  public WidgetModule_ProvideExecuteIdFactory(WidgetModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideExecuteId(module);
  }

  public static WidgetModule_ProvideExecuteIdFactory create(WidgetModule module) {
    return new WidgetModule_ProvideExecuteIdFactory(module);
  }

  /**
   * A null id from the module throws NullPointerException here.
   */
  public static String provideExecuteId(WidgetModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideExecuteId());
  }
}
