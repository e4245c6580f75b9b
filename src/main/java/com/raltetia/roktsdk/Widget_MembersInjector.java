/*
 * Fills the two injected fields of a Widget. injectMembers asks each provider for a value and
 * hands it to the matching static setter, view model first and then animator. The setters write
 * the internal fields directly, so they can also be called alone, and a widget used before
 * injection throws on its uninitialised lateinit fields.
 */
package com.raltetia.roktsdk;

import com.raltetia.roktsdk.internal.util.WidgetAnimator;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Widget_MembersInjector implements MembersInjector<Widget> {
  private final Provider<RoktWidgetViewModel> roktWidgetViewModelProvider;

  private final Provider<WidgetAnimator> widgetAnimatorProvider;

  public Widget_MembersInjector(Provider<RoktWidgetViewModel> roktWidgetViewModelProvider,
      Provider<WidgetAnimator> widgetAnimatorProvider) {
    this.roktWidgetViewModelProvider = roktWidgetViewModelProvider;
    this.widgetAnimatorProvider = widgetAnimatorProvider;
  }

  public static MembersInjector<Widget> create(
      Provider<RoktWidgetViewModel> roktWidgetViewModelProvider,
      Provider<WidgetAnimator> widgetAnimatorProvider) {
    return new Widget_MembersInjector(roktWidgetViewModelProvider, widgetAnimatorProvider);
  }

  @Override
  public void injectMembers(Widget instance) {
    // get() runs on each injection, so the provider decides whether widgets share an instance.
    injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
    injectWidgetAnimator(instance, widgetAnimatorProvider.get());
  }

  public static void injectRoktWidgetViewModel(Widget instance,
      RoktWidgetViewModel roktWidgetViewModel) {
    instance.roktWidgetViewModel = roktWidgetViewModel;
  }

  public static void injectWidgetAnimator(Widget instance, WidgetAnimator widgetAnimator) {
    instance.widgetAnimator = widgetAnimator;
  }
}
