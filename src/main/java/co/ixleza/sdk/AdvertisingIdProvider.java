package co.ixleza.sdk;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Receives opt-out and id changes through Kotlin function listeners, so Java callers must return
 * Unit.INSTANCE.
 */
public interface AdvertisingIdProvider {

    /**
     * Initialize with the given context
     */
    void initialize(@NotNull Context context);

    /**
     * Configure a listener for opt-out changes
     */
    void addOptOutListener(@NotNull Function1<? super Boolean, Unit> listener);

    /**
     * Toggle whether providing the advertising id is enabled (true enables it)
     */
    void setTrackingEnabled(boolean enabled);

    /**
     * Configure a listener for the advertising id
     */
    void addIdListener(@NotNull Function1<? super String, Unit> listener);

    /**
     * Whether sharing the advertising identifier is enabled, as setTrackingEnabled set it
     */
    boolean isTrackingEnabled();
}
