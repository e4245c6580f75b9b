/*
 * Sends a list of events, reporting success with a list of strings or failure through a
 * no-argument callback.
 */
package co.ixleza.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface EventSender {
    void sendEvents(List<Event> events, @NotNull Function1<? super List<String>, Unit> onSuccess, @NotNull Function0<Unit> onError);
}
