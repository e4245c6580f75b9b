/*
 * Sets the two injectable fields of an OverlayActivity after the activity object already exists.
 * The Android framework creates activities itself, so dependencies cannot go through a constructor
 * and are assigned to fields instead. Each injectMembers call asks both providers for a value, so
 * repeated injection may receive new objects, depending on what the providers return.
 */
package com.raltetia.roktsdk.internal.overlay;

import com.raltetia.roktsdk.internal.util.WidgetAnimator;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OverlayActivity_MembersInjector implements MembersInjector<OverlayActivity> {
  private final Provider<RoktWidgetViewModel> roktWidgetViewModelProvider;

  private final Provider<WidgetAnimator> widgetAnimatorProvider;

  public OverlayActivity_MembersInjector(
      Provider<RoktWidgetViewModel> roktWidgetViewModelProvider,
      Provider<WidgetAnimator> widgetAnimatorProvider) {
    this.roktWidgetViewModelProvider = roktWidgetViewModelProvider;
    this.widgetAnimatorProvider = widgetAnimatorProvider;
  }

  public static MembersInjector<OverlayActivity> create(
      Provider<RoktWidgetViewModel> roktWidgetViewModelProvider,
      Provider<WidgetAnimator> widgetAnimatorProvider) {
    return new OverlayActivity_MembersInjector(roktWidgetViewModelProvider, widgetAnimatorProvider);
  }

  @Override
  public void injectMembers(OverlayActivity instance) {
    // The view model is assigned before the animator. Both are written straight to fields, so
    // those fields must stay non-private and visible from this package.
    injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
    injectWidgetAnimator(instance, widgetAnimatorProvider.get());
  }

  /**
   * Static so a caller holding a ready value can set one field on its own, without going through a
   * provider.
   */
  public static void injectRoktWidgetViewModel(OverlayActivity instance,
      RoktWidgetViewModel roktWidgetViewModel) {
    instance.roktWidgetViewModel = roktWidgetViewModel;
  }

  public static void injectWidgetAnimator(OverlayActivity instance, WidgetAnimator widgetAnimator) {
    instance.widgetAnimator = widgetAnimator;
  }
}
