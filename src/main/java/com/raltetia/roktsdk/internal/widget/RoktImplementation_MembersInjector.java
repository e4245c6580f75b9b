/*
 * Fills the lateinit fields of a RoktImplementation after it has been constructed. The injector
 * holds one Provider per field. injectMembers asks each provider for a value and passes it to the
 * matching static inject method, which writes the field directly. Because those static methods are
 * public, each one can also be called alone to set a single field on an existing instance.
 */
package com.raltetia.roktsdk.internal.widget;

import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoktImplementation_MembersInjector implements MembersInjector<RoktImplementation> {
  /**
   * There is one provider per injected field. Each injectMembers call fetches values from them
   * then, not values captured when the injector was built.
   */
  private final Provider<ActivityObserver> activityObserverProvider;

  private final Provider<InitRequestHandler> initRequestHandlerProvider;

  private final Provider<ExecuteRequestHandler> executeRequestHandlerProvider;

  private final Provider<CloseRequestHandler> closeRequestHandlerProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  public RoktImplementation_MembersInjector(Provider<ActivityObserver> activityObserverProvider,
      Provider<InitRequestHandler> initRequestHandlerProvider,
      Provider<ExecuteRequestHandler> executeRequestHandlerProvider,
      Provider<CloseRequestHandler> closeRequestHandlerProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    this.activityObserverProvider = activityObserverProvider;
    this.initRequestHandlerProvider = initRequestHandlerProvider;
    this.executeRequestHandlerProvider = executeRequestHandlerProvider;
    this.closeRequestHandlerProvider = closeRequestHandlerProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
  }

  public static MembersInjector<RoktImplementation> create(
      Provider<ActivityObserver> activityObserverProvider,
      Provider<InitRequestHandler> initRequestHandlerProvider,
      Provider<ExecuteRequestHandler> executeRequestHandlerProvider,
      Provider<CloseRequestHandler> closeRequestHandlerProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    return new RoktImplementation_MembersInjector(activityObserverProvider, initRequestHandlerProvider, executeRequestHandlerProvider, closeRequestHandlerProvider, applicationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(RoktImplementation instance) {
    // Each call asks every provider once, in this order, and overwrites the fields. Calling it
    // twice on one instance replaces all five fields with whatever the providers return the second
    // time.
    injectActivityObserver(instance, activityObserverProvider.get());
    injectInitRequestHandler(instance, initRequestHandlerProvider.get());
    injectExecuteRequestHandler(instance, executeRequestHandlerProvider.get());
    injectCloseRequestHandler(instance, closeRequestHandlerProvider.get());
    injectApplicationStateRepository(instance, applicationStateRepositoryProvider.get());
  }

  /**
   * Assigns the lateinit property's backing field directly, with no null check. A null stored here
   * reads back in Kotlin as an uninitialized property, and the next access throws.
   */
  public static void injectActivityObserver(RoktImplementation instance,
      ActivityObserver activityObserver) {
    instance.activityObserver = activityObserver;
  }

  public static void injectInitRequestHandler(RoktImplementation instance,
      InitRequestHandler initRequestHandler) {
    instance.initRequestHandler = initRequestHandler;
  }

  public static void injectExecuteRequestHandler(RoktImplementation instance,
      ExecuteRequestHandler executeRequestHandler) {
    instance.executeRequestHandler = executeRequestHandler;
  }

  public static void injectCloseRequestHandler(RoktImplementation instance,
      CloseRequestHandler closeRequestHandler) {
    instance.closeRequestHandler = closeRequestHandler;
  }

  public static void injectApplicationStateRepository(RoktImplementation instance,
      ApplicationStateRepository applicationStateRepository) {
    instance.applicationStateRepository = applicationStateRepository;
  }
}
