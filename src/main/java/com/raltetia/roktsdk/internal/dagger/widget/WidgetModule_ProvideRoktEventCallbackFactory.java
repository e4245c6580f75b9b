/*
 * Yields the Rokt.RoktEventCallback that WidgetModule builds from a PlacementStateBag, which is
 * taken from its provider on each get.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import javax.inject.Provider;

public final class WidgetModule_ProvideRoktEventCallbackFactory implements Provider<Rokt.RoktEventCallback> {
  private final WidgetModule module;

  private final Provider<PlacementStateBag> placementStateBagProvider;

  public WidgetModule_ProvideRoktEventCallbackFactory(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    this.module = module;
    this.placementStateBagProvider = placementStateBagProvider;
  }

  @Override
  public Rokt.RoktEventCallback get() {
    return provideRoktEventCallback(module, placementStateBagProvider.get());
  }

  public static WidgetModule_ProvideRoktEventCallbackFactory create(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    return new WidgetModule_ProvideRoktEventCallbackFactory(module, placementStateBagProvider);
  }

  /**
   * Unlike the checked factories, this result is not tested for null, so a null callback passes
   * straight to whatever receives it.
   */
  public static Rokt.RoktEventCallback provideRoktEventCallback(WidgetModule instance,
      PlacementStateBag placementStateBag) {
    return instance.provideRoktEventCallback(placementStateBag);
  }
}
