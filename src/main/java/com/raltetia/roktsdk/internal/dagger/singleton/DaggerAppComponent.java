/*
 * Assembles the SDK's object graph. The Builder collects a required AppModule and an optional
 * NetworkModule, and AppComponentImpl links every factory into a provider chain in initialize
 * before any getter can run. Most providers are wrapped in DoubleCheck, so each of those
 * dependencies is built lazily on its first get() and then shared by every consumer, including the
 * members injected into RoktImplementation. Context, base URL, timeout, app config, FontManager,
 * DebugUtils and TimeProvider are not cached here; they are read from the module or built again on
 * each request.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.InitStatus;
import com.raltetia.roktsdk.internal.requestutils.InitStatus_Factory;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider_Factory;
import com.raltetia.roktsdk.internal.requestutils.SessionHandler;
import com.raltetia.roktsdk.internal.requestutils.SessionHandler_Factory;
import com.raltetia.roktsdk.internal.util.AssetUtil;
import com.raltetia.roktsdk.internal.util.AssetUtil_Factory;
import com.raltetia.roktsdk.internal.util.DebugUtilsImpl_Factory;
import com.raltetia.roktsdk.internal.util.FontManager;
import com.raltetia.roktsdk.internal.util.FontManager_Factory;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.Logger_Factory;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.util.PreferenceUtil_Factory;
import com.raltetia.roktsdk.internal.util.TimeProvider_Factory;
import com.raltetia.roktsdk.internal.widget.ActivityObserver;
import com.raltetia.roktsdk.internal.widget.ActivityObserver_Factory;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository_Factory;
import com.raltetia.roktsdk.internal.widget.RoktImplementation;
import com.raltetia.roktsdk.internal.widget.RoktImplementation_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class DaggerAppComponent  {
  private DaggerAppComponent() {
  }

  /**
   * Entry point for creating the component; build() fails unless appModule(...) was called first.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * A null module is rejected here at once with NullPointerException, so the error points at the
     * caller rather than at build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * AppModule is mandatory, and checkBuilderRequirement throws IllegalStateException when it was
     * never set. NetworkModule is optional, and a default instance is stored when none was given.
     * A second build() on the same Builder reuses both module objects but returns a separate
     * component with its own cached singletons.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new AppComponentImpl(appModule, networkModule);
    }
  }

  /**
   * Holds one provider per dependency. initialize fills these fields once, and the getters only
   * read them, so a getter backed by DoubleCheck returns the same instance on every call.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl;

    private Provider<Logger> loggerProvider;

    private Provider<OkHttpClient> provideNetworkClientProvider;

    private Provider<String> provideBaseUrlProvider;

    private Provider<RoktAPI> provideRoktApiProvider;

    private Provider<Context> contextProvider;

    private Provider<PreferenceUtil> preferenceUtilProvider;

    private Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

    private Provider<SchedulerProvider> schedulerProvider;

    private Provider<Long> provideRequestTimeoutMillisProvider;

    private final AppModule appModule;

    private Provider<SessionHandler> sessionHandlerProvider;

    private Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

    private Provider<EventRequestHandler> eventRequestHandlerProvider;

    private Provider<ActivityObserver> activityObserverProvider;

    private Provider<FontManager> fontManagerProvider;

    private Provider<InitStatus> initStatusProvider;

    private Provider<AssetUtil> assetUtilProvider;

    private Provider<InitRequestHandler> initRequestHandlerProvider;

    private Provider<ExecuteRequestHandler> executeRequestHandlerProvider;

    private Provider<CloseRequestHandler> closeRequestHandlerProvider;

    /**
     * appModule is kept because context() and getRoktAppConfig() call the module directly instead
     * of going through a provider field.
     */
    private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {
      this.appComponentImpl = this;
      this.appModule = appModuleParam;
      initialize(appModuleParam, networkModuleParam);

    }

    /**
     * Assigned inside the first statement of initialize and passed only to Logger's factory; no
     * getter reads it.
     */
    private Provider<Boolean> provideDebugBuildStatusProvider;

    /**
     * Order matters: each provider is passed to later factories as a value, so it must be assigned
     * before any line that uses it, and moving a line above its dependency would hand that factory
     * a null provider. The shown factories' create() methods only store their providers. Example:
     * the first roktApi() call goes through DoubleCheck to NetworkModule_ProvideRoktApiFactory,
     * which pulls the cached OkHttpClient (built from a new DebugUtils and the cached Logger) and
     * then the base URL. Later calls return the same RoktAPI.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
      // The debug-flag provider is cached and stored in its field by the same statement that hands
      // it to Logger's factory.
      this.loggerProvider = DoubleCheck.provider(Logger_Factory.create(provideDebugBuildStatusProvider = DoubleCheck.provider(AppModule_ProvideDebugBuildStatusFactory.create(appModuleParam))));

      // The raw cast lets DebugUtilsImpl_Factory's provider be passed where a Provider<DebugUtils>
      // is expected; the unchecked warning it raises is what the annotation on initialize
      // suppresses.
      this.provideNetworkClientProvider = DoubleCheck.provider(AppModule_ProvideNetworkClientFactory.create(appModuleParam, (Provider) DebugUtilsImpl_Factory.create(), loggerProvider));
      // Not wrapped in DoubleCheck, so each get() asks the module again; in this graph it is read
      // only through the cached RoktAPI provider.
      this.provideBaseUrlProvider = AppModule_ProvideBaseUrlFactory.create(appModuleParam);
      this.provideRoktApiProvider = DoubleCheck.provider(NetworkModule_ProvideRoktApiFactory.create(networkModuleParam, provideNetworkClientProvider, provideBaseUrlProvider));
      // Uncached, so every consumer that calls get() receives whatever AppModule returns at that
      // moment.
      this.contextProvider = AppModule_ContextFactory.create(appModuleParam);
      this.preferenceUtilProvider = DoubleCheck.provider(PreferenceUtil_Factory.create(contextProvider));
      this.applicationStateRepositoryProvider = DoubleCheck.provider(ApplicationStateRepository_Factory.create());
      this.schedulerProvider = DoubleCheck.provider(SchedulerProvider_Factory.create());
      this.provideRequestTimeoutMillisProvider = AppModule_ProvideRequestTimeoutMillisFactory.create(appModuleParam);
      this.sessionHandlerProvider = DoubleCheck.provider(SessionHandler_Factory.create(preferenceUtilProvider, TimeProvider_Factory.create()));
      // DiagnosticsRequestHandler must be set up before EventRequestHandler, which takes its
      // provider as an argument.
      this.diagnosticsRequestHandlerProvider = DoubleCheck.provider(DiagnosticsRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, provideRequestTimeoutMillisProvider, loggerProvider, sessionHandlerProvider));
      this.eventRequestHandlerProvider = DoubleCheck.provider(EventRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, provideRequestTimeoutMillisProvider, loggerProvider, diagnosticsRequestHandlerProvider, sessionHandlerProvider));
      this.activityObserverProvider = DoubleCheck.provider(ActivityObserver_Factory.create(applicationStateRepositoryProvider));
      this.assetUtilProvider = DoubleCheck.provider(AssetUtil_Factory.create(contextProvider));
      this.initStatusProvider = DoubleCheck.provider(InitStatus_Factory.create());
      // Not wrapped in DoubleCheck, so each get() on this provider builds a new FontManager; in
      // this graph its only consumer is InitRequestHandler's factory.
      this.fontManagerProvider = FontManager_Factory.create(provideRoktApiProvider, diagnosticsRequestHandlerProvider, schedulerProvider, contextProvider, assetUtilProvider, preferenceUtilProvider, TimeProvider_Factory.create(), loggerProvider, initStatusProvider);
      this.initRequestHandlerProvider = DoubleCheck.provider(InitRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, preferenceUtilProvider, loggerProvider, contextProvider, diagnosticsRequestHandlerProvider, fontManagerProvider, initStatusProvider));
      this.executeRequestHandlerProvider = DoubleCheck.provider(ExecuteRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider, preferenceUtilProvider, diagnosticsRequestHandlerProvider, eventRequestHandlerProvider, sessionHandlerProvider));
      this.closeRequestHandlerProvider = DoubleCheck.provider(CloseRequestHandler_Factory.create(initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider));
    }

    @Override
    public RoktAPI roktApi() {
      return provideRoktApiProvider.get();
    }

    /**
     * Like getRoktAppConfig(), this calls the module method each time and applies the same null
     * check instead of using a cached provider.
     */
    @Override
    public Context context() {
      return AppModule_ContextFactory.context(appModule);
    }

    @Override
    public Logger getLogger() {
      return loggerProvider.get();
    }

    @Override
    public RoktAppConfig getRoktAppConfig() {
      return AppModule_ProvideRoktAppConfigFactory.provideRoktAppConfig(appModule);
    }

    @Override
    public PreferenceUtil getPreferenceUtil() {
      return preferenceUtilProvider.get();
    }

    @Override
    public ApplicationStateRepository getApplicationStateBagRepository() {
      return applicationStateRepositoryProvider.get();
    }

    @Override
    public DiagnosticsRequestHandler getDiagnosticRequestHandler() {
      return diagnosticsRequestHandlerProvider.get();
    }

    @Override
    public EventRequestHandler getEventRequestHandler() {
      return eventRequestHandlerProvider.get();
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
      return schedulerProvider.get();
    }

    /**
     * Fills RoktImplementation's fields with the component's shared instances, so two injected
     * RoktImplementation objects get the same handlers, observer and repository.
     */
    @Override
    public void inject(RoktImplementation rokt) {
      injectRoktImplementation(rokt);
    }

    /**
     * The first injection may trigger construction of the whole handler chain through the
     * DoubleCheck providers; later injections only reuse the cached objects.
     */
    private RoktImplementation injectRoktImplementation(RoktImplementation instance) {
      RoktImplementation_MembersInjector.injectActivityObserver(instance, activityObserverProvider.get());
      RoktImplementation_MembersInjector.injectInitRequestHandler(instance, initRequestHandlerProvider.get());
      RoktImplementation_MembersInjector.injectExecuteRequestHandler(instance, executeRequestHandlerProvider.get());
      RoktImplementation_MembersInjector.injectCloseRequestHandler(instance, closeRequestHandlerProvider.get());
      RoktImplementation_MembersInjector.injectApplicationStateRepository(instance, applicationStateRepositoryProvider.get());
      return instance;
    }
  }
}
