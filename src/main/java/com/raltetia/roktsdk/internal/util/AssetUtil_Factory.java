/*
 * Supplies AssetUtil objects for injection: the factory keeps a Context provider, and each get()
 * reads a Context from it and passes it through newInstance to build a new AssetUtil.
 */
package com.raltetia.roktsdk.internal.util;

import android.content.Context;

import javax.inject.Provider;

public final class AssetUtil_Factory implements Provider<AssetUtil> {
  private final Provider<Context> contextProvider;

  public AssetUtil_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetUtil get() {
    return newInstance(contextProvider.get());
  }

  public static AssetUtil_Factory create(Provider<Context> contextProvider) {
    return new AssetUtil_Factory(contextProvider);
  }

  public static AssetUtil newInstance(Context context) {
    return new AssetUtil(context);
  }
}
