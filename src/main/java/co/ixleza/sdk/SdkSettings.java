package co.ixleza.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface SdkSettings {
    /**
     * Listeners take a MetricsReport and must return Unit.
     */
    void addConfigListener(@NotNull Function1<? super MetricsReport, Unit> listener);
    void setTrackingEnabled(boolean isTrackingEnabled);
    void setVisitor(@NotNull SdkError error);
    void setVisitorListener(VisitorListener listener);
    void setMaxRetries(int maxRetries);
    void setFlushInterval(long flushInterval);
}
