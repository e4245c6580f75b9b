/*
 * Derives the session id string from PlacementViewData: get resolves the view data provider and
 * passes the result to WidgetModule.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetModule_ProvideSessionIdFactory implements Provider<String> {
  private final WidgetModule module;

  private final Provider<PlacementViewData> placementViewDataProvider;

  public WidgetModule_ProvideSessionIdFactory(WidgetModule module,
      Provider<PlacementViewData> placementViewDataProvider) {
    this.module = module;
    this.placementViewDataProvider = placementViewDataProvider;
  }

  @Override
  public String get() {
    return provideSessionId(module, placementViewDataProvider.get());
  }

  public static WidgetModule_ProvideSessionIdFactory create(WidgetModule module,
      Provider<PlacementViewData> placementViewDataProvider) {
    return new WidgetModule_ProvideSessionIdFactory(module, placementViewDataProvider);
  }

  /**
   * The id must be non-null. A null from the module throws NullPointerException before any
   * consumer sees it.
   */
  public static String provideSessionId(WidgetModule instance,
      PlacementViewData placementViewData) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionId(placementViewData));
  }
}
