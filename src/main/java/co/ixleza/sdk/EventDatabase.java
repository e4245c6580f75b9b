/*
 * Declares event storage: update a visit's location, save an event with a string callback, mark
 * events sent by sequence id, delete sent events, open, close and load.
 */
package co.ixleza.sdk;

import android.database.SQLException;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface EventDatabase {
    void updateVisit(long visitId, @NotNull EventLocation location);
    void saveEvent(@NotNull EventEntity event, @NotNull Function1<? super String, Unit> callback);
    void markEventsSent(@NotNull List<String> sequenceIds);
    void deleteSentEvents();
    void open() throws SQLException;
    void close();
    @NotNull
    List<EventEntity> loadEvents() throws Exception;
}
