/*
 * Builds a new JSON object from one TrackedEvent each time serialize is called.
 */
package com.lanvotro.instrument.internal;

import org.json.JSONException;
import org.json.JSONObject;

/** A node's entry: its hash, index, offsets and labels. */
public final class EventSerializer {
    private final TrackedEvent event;

    public EventSerializer(TrackedEvent event) {
        this.event = event;
    }

    public JSONObject serialize() {
        JSONObject o = new JSONObject();
        try {
            // The keys are short: h is the hex hash (255 becomes ff), i is the index, and x and y
            // are the offsets.
            o.put("h", Logger.keyOf(event.hash)).put("i", event.index())
                .put("x", event.offsetX).put("y", event.offsetY);
            if (event.state != null) {
                // putOpt skips null values, so a state with no tag has no tag key at all.
                o.putOpt("tag", event.state.tag).putOpt("desc", event.state.desc).putOpt("label", event.state.label);
            }
        } catch (JSONException ignored) {
        }
        return o;
    }
}
