/*
 * Supplies the widget's Activity by asking WidgetModule for it on each get, with no caching of its
 * own.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import android.app.Activity;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetModule_ProvideActivityFactory implements Provider<Activity> {
  private final WidgetModule module;

  public WidgetModule_ProvideActivityFactory(WidgetModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }

  public static WidgetModule_ProvideActivityFactory create(WidgetModule module) {
    return new WidgetModule_ProvideActivityFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null, so consumers never receive a null
   * Activity.
   */
  public static Activity provideActivity(WidgetModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivity());
  }
}
