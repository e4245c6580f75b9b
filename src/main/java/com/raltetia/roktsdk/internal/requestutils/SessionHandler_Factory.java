/*
 * Builds SessionHandler objects from a preference store and a time source, both reached through
 * javax.inject Providers. Each get resolves both and passes them to newInstance, returning a new
 * handler every time.
 */
package com.raltetia.roktsdk.internal.requestutils;

import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.util.TimeProvider;

import javax.inject.Provider;

public final class SessionHandler_Factory implements Provider<SessionHandler> {
  private final Provider<PreferenceUtil> preferenceUtilProvider;

  /**
   * A Provider of TimeProvider rather than a TimeProvider itself. get unwraps it once per handler
   * built.
   */
  private final Provider<TimeProvider> timeProvider;

  public SessionHandler_Factory(Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<TimeProvider> timeProvider) {
    this.preferenceUtilProvider = preferenceUtilProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public SessionHandler get() {
    return newInstance(preferenceUtilProvider.get(), timeProvider.get());
  }

  public static SessionHandler_Factory create(Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<TimeProvider> timeProvider) {
    return new SessionHandler_Factory(preferenceUtilProvider, timeProvider);
  }

  /**
   * Takes plain values, so callers can supply their own time source directly without a provider.
   */
  public static SessionHandler newInstance(PreferenceUtil preferenceUtil,
      TimeProvider timeProvider) {
    return new SessionHandler(preferenceUtil, timeProvider);
  }
}
