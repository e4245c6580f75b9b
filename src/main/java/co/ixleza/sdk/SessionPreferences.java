/*
 * Declares the session's stored values: visit, page view, sequence and device ids, timestamps for
 * requests, metrics and a lost connection, error and post-result strings, intensity, the current
 * page and several feature flags. Each numeric or string getter takes a default value argument,
 * while the flags and intensity take none.
 */
package co.ixleza.sdk;

import co.ixleza.sdk.models.metrics.Intensity;

import org.jetbrains.annotations.NotNull;

public interface SessionPreferences {
    /**
     * Visit duration is the only int-valued read here; every other numeric getter and setter uses
     * long.
     */
    int getVisitDuration(int defaultValue);
    long getOfflineTime(long defaultValue);
    long getLastRequestTime(long defaultValue);
    long getVisitId(long defaultValue);
    /**
     * SDK errors and post results are each kept as a single string that is set and read whole.
     */
    @NotNull
    String getSdkErrors(@NotNull String defaultValue);
    @NotNull
    String getPostResults(@NotNull String defaultValue);
    long getPageViewId(long defaultValue);
    long getMetricDuration(long defaultValue);
    long getSequenceId(long defaultValue);
    long getConnectionLostTime(long defaultValue);
    long getDeviceId(long defaultValue);
    long getMetricTime(long defaultValue);
    @NotNull
    Intensity getIntensity();
    /**
     * Whether sharing the advertising id is enabled; an unset flag reads as true.
     */
    boolean isAaidTrackingEnabled();
    boolean isLowerVersionReported();
    boolean isContextInfoEnabled();
    boolean isLocationEnabled();
    void setLocationEnabled(boolean value);
    void setAaidTrackingEnabled(boolean enabled);
    void clearMetrics();
    void setLowerVersionReported(boolean reported);
    void setLastRequestTime(long value);
    void setSdkErrors(@NotNull String value);
    void setPageViewId(long value);
    void setVisitId(long value);
    void setPage(@NotNull Page page);
    void setConnectionLostTime(long value);
    void setIntensity(@NotNull Intensity value);
    void setSequenceId(long value);
    void setDeviceId(long value);
    void setPostResults(@NotNull String value);
    void setContextInfoEnabled(boolean state);
    void setMetricTime(long time);
    void setOfflineTime(long time);
    Page getPage();
}
