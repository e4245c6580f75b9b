/*
 * Turns stored event records into outgoing Event payloads by writing each record's identifiers,
 * timestamp and fixed source markers into its attribute map.
 */
package co.ixleza.sdk

import java.util.ArrayList

class EventPayloadMapper {

    internal fun toPayload(input: EventEntity): Event {
        // This is the entity's own map, not a copy, so every key set below also ends up in
        // input.attributes. When attributes is null, each set is skipped and Event gets null.
        var transformed = input.attributes
        transformed?.set("websiteid", input.websiteId.toString())
        transformed?.set("deviceid", input.deviceId)
        transformed?.set("visitid", input.visitId.toString())
        transformed?.set("sequenceid", input.sequenceId.toString())
        transformed?.set("source", "app")
        transformed?.set("agent", "sdk:android")
        transformed?.set("clienttimestamp", input.createdAt.toString())
        transformed?.set("pageviewid", input.pageViewId.toString())
        transformed?.set("mode", "0")
        transformed?.set("testmode", "0")
        input.device?.let {
            transformed?.set("device", it)
        }
        return Event(input.name, transformed)
    }

    internal fun toPayloads(input: Set<EventEntity>): List<Event> {
        // Presized to the set's size and filled in the set's iteration order.
        val output = ArrayList<Event>(input.size)
        for (i in input) {
            val item = toPayload(i)
            output.add(item)
        }
        return output
    }
}
