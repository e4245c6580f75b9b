package co.ixleza.sdk;

import co.ixleza.sdk.models.metrics.Intensity;

import org.jetbrains.annotations.NotNull;

public interface SessionPreferences {
    /**
     * Each getter with a defaultValue returns that value when nothing is stored.
     */
    int getRetryLimit(int defaultValue);
    long getMaxDelay(long defaultValue);
    long getTimeout(long defaultValue);
    long getSampleInterval(long defaultValue);
    /**
     * These string getters never return null.
     */
    @NotNull
    String getEncryptedString(@NotNull String key);
    @NotNull
    String getString(@NotNull String key);
    long getBackoffDelay(long defaultValue);
    long getTimeWindow(long defaultValue);
    long getMinDelay(long defaultValue);
    long getStartDelay(long defaultValue);
    long getRetryDelay(long defaultValue);
    long getBatchDelay(long defaultValue);
    @NotNull
    Intensity getIntensity();
    /**
     * Reports whether preferences have been set up; check it before trusting the stored values.
     */
    boolean isInitialized();
    boolean isFirstRun();
    boolean isSendingEnabled();
    boolean isSessionActive();
    void setLocationEnabled(boolean value);
    void setOptedOut(boolean optedOut);
    void clearAll();
    void setDebugMode(boolean enabled);
    void setLastPingTime(long value);
    void setSecureString(@NotNull String value);
    void setNextRetryTime(long value);
    void setMaxBatchSize(long value);
    void setPage(@NotNull Page page);
    void setSessionWindow(long value);
    void setIntensity(@NotNull Intensity value);
    void setOffset(long value);
    void setFirstSeenTime(long value);
    void setPreferenceString(@NotNull String value);
    void setLoggingEnabled(boolean state);
    void setLastSentTime(long time);
    void setLastVisitTime(long time);
    Page getPage();
}
