/*
 * Declares metric and error hooks: a metrics report delivered to a listener, post outcomes, error
 * reports with a listener, send counts and offline seconds.
 */
package co.ixleza.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface SdkSettings {
    void requestMetricsReport(@NotNull Function1<? super MetricsReport, Unit> listener);
    void recordPostResult(boolean success);
    void reportError(@NotNull SdkError error);
    void setErrorListener(VisitorListener listener);
    void recordIntensity(int sentCount);
    void addOfflineTime(long offlineSeconds);
}
