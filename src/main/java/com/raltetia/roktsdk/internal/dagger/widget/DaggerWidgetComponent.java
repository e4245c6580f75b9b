/*
 * Builds and holds the object graph for one widget. A builder collects a WidgetModule and an
 * AppComponent, and the component then wires per-widget providers from module factories and from
 * app-wide objects fetched from the AppComponent. Data flows from the application state repository
 * into a placement state bag, then into placement view data, and from there into footer data, a
 * session id, view models and event handlers. Cached providers build one instance per component,
 * so every target injected by the same component shares those instances. The inject methods push
 * the view model and animator into the activities and the widget.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import android.app.Activity;
import android.content.Context;

import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.Widget;
import com.raltetia.roktsdk.Widget_MembersInjector;
import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.dagger.singleton.AppComponent;
import com.raltetia.roktsdk.internal.dagger.singleton.RoktAppConfig;
import com.raltetia.roktsdk.internal.overlay.OverlayActivity;
import com.raltetia.roktsdk.internal.overlay.OverlayActivity_MembersInjector;
import com.raltetia.roktsdk.internal.overlay.bottomsheet.BottomSheetActivity;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider;
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler;
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler_Factory;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.NavigationManager;
import com.raltetia.roktsdk.internal.util.NavigationManager_Factory;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler_Factory;
import com.raltetia.roktsdk.internal.util.WidgetAnimator;
import com.raltetia.roktsdk.internal.util.WidgetAnimator_Factory;
import com.raltetia.roktsdk.internal.viewdata.FooterViewData;
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;
import com.raltetia.roktsdk.internal.viewmodel.FooterViewModel;
import com.raltetia.roktsdk.internal.viewmodel.FooterViewModel_Factory;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel_Factory;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Can only be reached through builder(), because the private constructor blocks direct
 * instantiation.
 */
public final class DaggerWidgetComponent {
  private DaggerWidgetComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both setters must be called before build. A second call to the same setter replaces the
   * earlier value.
   */
  public static final class Builder {
    private WidgetModule widgetModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder widgetModule(WidgetModule widgetModule) {
      // Rejects null at once with a NullPointerException, so a null module fails here rather than
      // at build or injection time.
      this.widgetModule = Preconditions.checkNotNull(widgetModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public WidgetComponent build() {
      // Throws IllegalStateException naming the missing type if either setter was skipped. This
      // check runs before any provider is wired.
      Preconditions.checkBuilderRequirement(widgetModule, WidgetModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new WidgetComponentImpl(widgetModule, appComponent);
    }
  }

  /**
   * Each instance keeps its own cached providers, so separately built components hold separate
   * cached instances. App-wide objects still come from the AppComponent passed in.
   */
  private static final class WidgetComponentImpl implements WidgetComponent {
    private final WidgetComponentImpl widgetComponentImpl = this;

    private Provider<PlacementViewData> provideWidgetDataProvider;

    private Provider<PlacementStateBag> provideExecuteStateBagProvider;

    private Provider<ApplicationStateRepository> getApplicationStateBagRepositoryProvider;

    private Provider<FooterViewData> provideFooterViewDataProvider;

    private Provider<Activity> provideActivityProvider;

    private Provider<NavigationManager> navigationManagerProvider;

    private Provider<DiagnosticsRequestHandler> getDiagnosticRequestHandlerProvider;

    private Provider<String> provideExecuteIdProvider;

    private Provider<String> provideSessionIdProvider;

    private Provider<ViewErrorHandler> viewErrorHandlerProvider;

    private Provider<FooterViewModel> footerViewModelProvider;

    private Provider<EventRequestHandler> getEventRequestHandlerProvider;

    private Provider<WidgetEventHandler> widgetEventHandlerProvider;

    private Provider<PlacementViewCallBack> providePlacementViewCallbackProvider;

    private Provider<Rokt.RoktEventCallback> provideRoktEventCallbackProvider;

    private Provider<RoktWidgetViewModel> roktWidgetViewModelProvider;

    private Provider<WidgetAnimator> widgetAnimatorProvider;

    private Provider<Logger> getLoggerProvider;

    /**
     * Kept for the accessor methods below, which read from it on every call instead of caching the
     * result.
     */
    private final AppComponent appComponent;

    private WidgetComponentImpl(WidgetModule widgetModuleParam, AppComponent appComponentParam) {
      this.appComponent = appComponentParam;
      initialize(widgetModuleParam, appComponentParam);

    }

    /**
     * Order matters here. Each factory captures the provider references passed to create at that
     * moment, so a provider must be assigned before any later line passes it on. Moving a line
     * above its dependency would hand a null provider to that factory.
     */
    private void initialize(final WidgetModule widgetModuleParam, final AppComponent appComponentParam) {
      // A plain delegating provider with no caching, so each get asks the AppComponent again.
      this.getApplicationStateBagRepositoryProvider = new GetApplicationStateBagRepositoryProvider(appComponentParam);
      // Wrapped in DoubleCheck so the state bag is built once and reused. The widget data, the
      // placement view callback and the event callback all read that same bag.
      this.provideExecuteStateBagProvider = DoubleCheck.provider(WidgetModule_ProvideExecuteStateBagFactory.create(widgetModuleParam, getApplicationStateBagRepositoryProvider));
      this.provideWidgetDataProvider = DoubleCheck.provider(WidgetModule_ProvideWidgetDataFactory.create(widgetModuleParam, provideExecuteStateBagProvider));
      this.provideFooterViewDataProvider = DoubleCheck.provider(WidgetModule_ProvideFooterViewDataFactory.create(widgetModuleParam, provideWidgetDataProvider));
      this.provideActivityProvider = DoubleCheck.provider(WidgetModule_ProvideActivityFactory.create(widgetModuleParam));
      this.getLoggerProvider = new GetLoggerProvider(appComponentParam);
      // The execute id is cached once per component and feeds only the navigation manager.
      this.provideExecuteIdProvider = DoubleCheck.provider(WidgetModule_ProvideExecuteIdFactory.create(widgetModuleParam));
      this.navigationManagerProvider = DoubleCheck.provider(NavigationManager_Factory.create(provideActivityProvider, getLoggerProvider, provideExecuteIdProvider));
      this.getDiagnosticRequestHandlerProvider = new GetDiagnosticRequestHandlerProvider(appComponentParam);
      // The session id is derived from the cached placement view data and is cached itself, so the
      // error handler and the event handler see one id per component.
      this.provideSessionIdProvider = DoubleCheck.provider(WidgetModule_ProvideSessionIdFactory.create(widgetModuleParam, provideWidgetDataProvider));
      // Not cached, so each get builds a new ViewErrorHandler. Every such handler still uses the
      // same diagnostics source and session id.
      this.viewErrorHandlerProvider = ViewErrorHandler_Factory.create(getDiagnosticRequestHandlerProvider, provideSessionIdProvider);
      // Also uncached, so each get builds a new FooterViewModel from the cached footer data and
      // the cached navigation manager.
      this.footerViewModelProvider = FooterViewModel_Factory.create(provideFooterViewDataProvider, navigationManagerProvider, viewErrorHandlerProvider);
      this.getEventRequestHandlerProvider = new GetEventRequestHandlerProvider(appComponentParam);
      this.widgetEventHandlerProvider = WidgetEventHandler_Factory.create(provideSessionIdProvider, getEventRequestHandlerProvider);
      this.providePlacementViewCallbackProvider = DoubleCheck.provider(WidgetModule_ProvidePlacementViewCallbackFactory.create(widgetModuleParam, provideExecuteStateBagProvider));
      this.provideRoktEventCallbackProvider = DoubleCheck.provider(WidgetModule_ProvideRoktEventCallbackFactory.create(widgetModuleParam, provideExecuteStateBagProvider));
      // Cached, so a Widget, an OverlayActivity and a BottomSheetActivity injected by this
      // component all receive the same view model instance. Its nine inputs are the providers set
      // up above.
      this.roktWidgetViewModelProvider = DoubleCheck.provider(RoktWidgetViewModel_Factory.create(provideWidgetDataProvider, getApplicationStateBagRepositoryProvider, footerViewModelProvider, viewErrorHandlerProvider, widgetEventHandlerProvider, getDiagnosticRequestHandlerProvider, providePlacementViewCallbackProvider, navigationManagerProvider, provideRoktEventCallbackProvider));
      // Takes no inputs and is cached, giving one animator per component.
      this.widgetAnimatorProvider = DoubleCheck.provider(WidgetAnimator_Factory.create());
    }

    /**
     * Each accessor from here on fetches from the AppComponent on every call and throws
     * NullPointerException if that returns null.
     */
    @Override
    public RoktAPI roktApi() {
      return Preconditions.checkNotNullFromComponent(appComponent.roktApi());
    }

    @Override
    public Context context() {
      return Preconditions.checkNotNullFromComponent(appComponent.context());
    }

    @Override
    public Logger getLogger() {
      return Preconditions.checkNotNullFromComponent(appComponent.getLogger());
    }

    @Override
    public RoktAppConfig getRoktAppConfig() {
      return Preconditions.checkNotNullFromComponent(appComponent.getRoktAppConfig());
    }

    @Override
    public PreferenceUtil getPreferenceUtil() {
      return Preconditions.checkNotNullFromComponent(appComponent.getPreferenceUtil());
    }

    @Override
    public ApplicationStateRepository getApplicationStateBagRepository() {
      return Preconditions.checkNotNullFromComponent(appComponent.getApplicationStateBagRepository());
    }

    @Override
    public DiagnosticsRequestHandler getDiagnosticRequestHandler() {
      return Preconditions.checkNotNullFromComponent(appComponent.getDiagnosticRequestHandler());
    }

    @Override
    public EventRequestHandler getEventRequestHandler() {
      return Preconditions.checkNotNullFromComponent(appComponent.getEventRequestHandler());
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
      return Preconditions.checkNotNullFromComponent(appComponent.getSchedulerProvider());
    }

    /**
     * Injection reads the cached view model and animator. The first inject call therefore triggers
     * building the whole chain from state bag to view model, because initialize only creates
     * providers.
     */
    @Override
    public void inject(OverlayActivity activity) {
      injectOverlayActivity(activity);
    }

    @Override
    public void inject(Widget widget) {
      injectWidget(widget);
    }

    @Override
    public void inject(BottomSheetActivity target) {
      injectBottomSheetActivity(target);
    }

    private OverlayActivity injectOverlayActivity(OverlayActivity instance) {
      OverlayActivity_MembersInjector.injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
      OverlayActivity_MembersInjector.injectWidgetAnimator(instance, widgetAnimatorProvider.get());
      return instance;
    }

    private Widget injectWidget(Widget instance) {
      Widget_MembersInjector.injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
      Widget_MembersInjector.injectWidgetAnimator(instance, widgetAnimatorProvider.get());
      return instance;
    }

    /**
     * Reuses the OverlayActivity injectors, which accept a BottomSheetActivity because it is an
     * OverlayActivity subtype. It receives the same two members as an OverlayActivity.
     */
    private BottomSheetActivity injectBottomSheetActivity(BottomSheetActivity instance) {
      OverlayActivity_MembersInjector.injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
      OverlayActivity_MembersInjector.injectWidgetAnimator(instance, widgetAnimatorProvider.get());
      return instance;
    }

    /**
     * Adapts an AppComponent accessor to a Provider so the factories can take it, turning a null
     * from the AppComponent into a NullPointerException on get. The three classes below follow the
     * same pattern for other types.
     */
    private static final class GetDiagnosticRequestHandlerProvider implements Provider<DiagnosticsRequestHandler> {
      private final AppComponent appComponent;

      GetDiagnosticRequestHandlerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public DiagnosticsRequestHandler get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getDiagnosticRequestHandler());
      }
    }

    private static final class GetEventRequestHandlerProvider implements Provider<EventRequestHandler> {
      private final AppComponent appComponent;

      GetEventRequestHandlerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public EventRequestHandler get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getEventRequestHandler());
      }
    }

    private static final class GetLoggerProvider implements Provider<Logger> {
      private final AppComponent appComponent;

      GetLoggerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Logger get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getLogger());
      }
    }

    private static final class GetApplicationStateBagRepositoryProvider implements Provider<ApplicationStateRepository> {
      private final AppComponent appComponent;

      GetApplicationStateBagRepositoryProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ApplicationStateRepository get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getApplicationStateBagRepository());
      }
    }
  }
}
