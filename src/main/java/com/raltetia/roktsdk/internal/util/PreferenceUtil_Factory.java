/*
 * Supplies PreferenceUtil objects. The factory keeps a Context provider, and each get() reads a
 * Context and builds a new PreferenceUtil through newInstance, which callers that already hold a
 * Context can also use directly.
 */
package com.raltetia.roktsdk.internal.util;

import android.content.Context;

import javax.inject.Provider;

public final class PreferenceUtil_Factory implements Provider<PreferenceUtil> {
  private final Provider<Context> contextProvider;

  public PreferenceUtil_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceUtil get() {
    return newInstance(contextProvider.get());
  }

  public static PreferenceUtil_Factory create(Provider<Context> contextProvider) {
    return new PreferenceUtil_Factory(contextProvider);
  }

  public static PreferenceUtil newInstance(Context context) {
    return new PreferenceUtil(context);
  }
}
