/*
 * Builds the PlacementStateBag by pulling an ApplicationStateRepository from its provider and
 * handing it to WidgetModule. The repository provider is resolved on every get, so any reuse of
 * the bag depends on a caching provider wrapped around this factory.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetModule_ProvideExecuteStateBagFactory implements Provider<PlacementStateBag> {
  private final WidgetModule module;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  public WidgetModule_ProvideExecuteStateBagFactory(WidgetModule module,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    this.module = module;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
  }

  @Override
  public PlacementStateBag get() {
    return provideExecuteStateBag(module, applicationStateRepositoryProvider.get());
  }

  public static WidgetModule_ProvideExecuteStateBagFactory create(WidgetModule module,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    return new WidgetModule_ProvideExecuteStateBagFactory(module, applicationStateRepositoryProvider);
  }

  /**
   * The static form lets callers pass a repository directly. A null result from the module throws
   * NullPointerException.
   */
  public static PlacementStateBag provideExecuteStateBag(WidgetModule instance,
      ApplicationStateRepository applicationStateRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideExecuteStateBag(applicationStateRepository));
  }
}
