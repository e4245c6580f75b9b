/*
 * Supplies RoktWidgetViewModel objects by combining placement view data, application state, a
 * footer view model, error and event handling, diagnostics, a placement view callback, navigation
 * and an event callback. The nine providers are stored untouched and read only when get() runs, in
 * the exact order of the RoktWidgetViewModel constructor. Two of those inputs, FooterViewModel and
 * ViewErrorHandler, are themselves built by factories in this document. When the footer provider
 * is backed by FooterViewModel_Factory, the NavigationManager reaches the widget both directly and
 * through the footer view model.
 */
package com.raltetia.roktsdk.internal.viewmodel;

import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler;
import com.raltetia.roktsdk.internal.util.NavigationManager;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler;
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;

import javax.inject.Provider;

public final class RoktWidgetViewModel_Factory implements Provider<RoktWidgetViewModel> {
  private final Provider<PlacementViewData> placementViewDataProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  /**
   * A provider of a whole view model: when it is backed by FooterViewModel_Factory, every get()
   * here also builds a new FooterViewModel with its own provider reads.
   */
  private final Provider<FooterViewModel> footerViewModelProvider;

  private final Provider<ViewErrorHandler> viewErrorHandlerProvider;

  private final Provider<WidgetEventHandler> eventHandlerProvider;

  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  private final Provider<PlacementViewCallBack> placementViewCallBackProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  /**
   * A nested type of Rokt; the callback obtained here is passed to the view model unchanged.
   */
  private final Provider<Rokt.RoktEventCallback> roktEventCallbackProvider;

  /**
   * Stores providers only and calls none of them, so no dependency is resolved while the factory
   * is constructed.
   */
  public RoktWidgetViewModel_Factory(Provider<PlacementViewData> placementViewDataProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<FooterViewModel> footerViewModelProvider,
      Provider<ViewErrorHandler> viewErrorHandlerProvider,
      Provider<WidgetEventHandler> eventHandlerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<PlacementViewCallBack> placementViewCallBackProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Rokt.RoktEventCallback> roktEventCallbackProvider) {
    this.placementViewDataProvider = placementViewDataProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.footerViewModelProvider = footerViewModelProvider;
    this.viewErrorHandlerProvider = viewErrorHandlerProvider;
    this.eventHandlerProvider = eventHandlerProvider;
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.placementViewCallBackProvider = placementViewCallBackProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.roktEventCallbackProvider = roktEventCallbackProvider;
  }

  @Override
  public RoktWidgetViewModel get() {
    // Reads the nine providers left to right. A provider that throws stops the sequence, so the
    // providers after it are not called and no view model is built.
    return newInstance(placementViewDataProvider.get(), applicationStateRepositoryProvider.get(), footerViewModelProvider.get(), viewErrorHandlerProvider.get(), eventHandlerProvider.get(), diagnosticsRequestHandlerProvider.get(), placementViewCallBackProvider.get(), navigationManagerProvider.get(), roktEventCallbackProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the providers in the same order.
   */
  public static RoktWidgetViewModel_Factory create(
      Provider<PlacementViewData> placementViewDataProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<FooterViewModel> footerViewModelProvider,
      Provider<ViewErrorHandler> viewErrorHandlerProvider,
      Provider<WidgetEventHandler> eventHandlerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<PlacementViewCallBack> placementViewCallBackProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Rokt.RoktEventCallback> roktEventCallbackProvider) {
    return new RoktWidgetViewModel_Factory(placementViewDataProvider, applicationStateRepositoryProvider, footerViewModelProvider, viewErrorHandlerProvider, eventHandlerProvider, diagnosticsRequestHandlerProvider, placementViewCallBackProvider, navigationManagerProvider, roktEventCallbackProvider);
  }

  /**
   * Direct path for callers that already hold all nine values; get() also ends here after
   * resolving the providers.
   */
  public static RoktWidgetViewModel newInstance(PlacementViewData placementViewData,
      ApplicationStateRepository applicationStateRepository, FooterViewModel footerViewModel,
      ViewErrorHandler viewErrorHandler, WidgetEventHandler eventHandler,
      DiagnosticsRequestHandler diagnosticsRequestHandler,
      PlacementViewCallBack placementViewCallBack, NavigationManager navigationManager,
      Rokt.RoktEventCallback roktEventCallback) {
    return new RoktWidgetViewModel(placementViewData, applicationStateRepository, footerViewModel, viewErrorHandler, eventHandler, diagnosticsRequestHandler, placementViewCallBack, navigationManager, roktEventCallback);
  }
}
