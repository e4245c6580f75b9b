/*
 * Creates the RoktAPI by giving NetworkModule an OkHttpClient and a base URL drawn from the
 * injected providers; a null result from the module throws NullPointerException through
 * checkNotNullFromProvides.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import com.raltetia.roktsdk.internal.api.RoktAPI;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideRoktApiFactory implements Provider<RoktAPI> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public NetworkModule_ProvideRoktApiFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  /**
   * Both providers are resolved on every call, the client first and then the URL; the component
   * wraps this factory in DoubleCheck, so both are fetched only when the first RoktAPI is built.
   */
  @Override
  public RoktAPI get() {
    return provideRoktApi(module, okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static NetworkModule_ProvideRoktApiFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new NetworkModule_ProvideRoktApiFactory(module, okHttpClientProvider, baseUrlProvider);
  }

  public static RoktAPI provideRoktApi(NetworkModule instance, OkHttpClient okHttpClient,
      String baseUrl) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoktApi(okHttpClient, baseUrl));
  }
}
