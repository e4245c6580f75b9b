package co.ixleza.sdk;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for work with SDK user settings.
 */
public interface SettingsCallback {

    /**
     * Resolve tracking event.
     *
     * @param event current tracking event.
     * @return resolved tracking event.
     */
    EventEntity resolve(@NotNull EventEntity event);

    /**
     * Apply SDK user settings.
     *
     * @param settings settings of the SDK
     */
    void applySettings(@NotNull Set<EventModification> settings);
}
