package co.ixleza.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for storing and managing events.
 */
public interface EventStore {

    /**
     * The returned list is never null; an empty store yields an empty list.
     */
    @NotNull
    List<EventEntity> getEvents();

    void addEvent(@NotNull EventEntity event);

    void clearEvents();
}
