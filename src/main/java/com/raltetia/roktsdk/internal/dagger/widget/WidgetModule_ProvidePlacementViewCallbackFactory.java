/*
 * Produces the PlacementViewCallBack by reading a PlacementStateBag from its provider and asking
 * WidgetModule to build the callback from it. The bag is fetched on every get, so the callback is
 * built from whichever bag the provider returns at that time.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetModule_ProvidePlacementViewCallbackFactory implements Provider<PlacementViewCallBack> {
  private final WidgetModule module;

  private final Provider<PlacementStateBag> placementStateBagProvider;

  public WidgetModule_ProvidePlacementViewCallbackFactory(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    this.module = module;
    this.placementStateBagProvider = placementStateBagProvider;
  }

  @Override
  public PlacementViewCallBack get() {
    return providePlacementViewCallback(module, placementStateBagProvider.get());
  }

  public static WidgetModule_ProvidePlacementViewCallbackFactory create(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    return new WidgetModule_ProvidePlacementViewCallbackFactory(module, placementStateBagProvider);
  }

  /**
   * A null from the module is rejected with NullPointerException.
   */
  public static PlacementViewCallBack providePlacementViewCallback(WidgetModule instance,
      PlacementStateBag placementStateBag) {
    return Preconditions.checkNotNullFromProvides(instance.providePlacementViewCallback(placementStateBag));
  }
}
