package co.ixleza.sdk;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Base interface for controlling tracking
 */
public interface TrackingController {

    /**
     * Add a listener for visits
     */
    void addVisitListener(@NotNull Function1<? super EventLocation, Unit> visitListener);

    /**
     * Initialize with the given context
     */
    void initialize(@NotNull Context context);

    /**
     * Enable or disable tracking
     */
    void setTrackingEnabled(boolean enabled);

    /**
     * Whether tracking is enabled
     */
    boolean isTrackingEnabled();
}
