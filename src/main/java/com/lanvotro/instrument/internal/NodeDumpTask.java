/*
 * Background task posted by processNodes' deferred action. It writes the event's serialized form
 * under the node's id, then, for text events, their description under that id plus "-text", and
 * then each extra key and value as its own entry.
 */
package com.lanvotro.instrument.internal;

import java.util.HashMap;
import java.util.Map;

final class NodeDumpTask implements Runnable {
    private TrackedEvent event;
    private ComposeNodeTracker tracker;

    NodeDumpTask(ComposeNodeTracker tracker, TrackedEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        String nodeId = Logger.nodeId(event.hash);
        EventSerializer serializer = new EventSerializer(event);
        Logger.reportEntry(nodeId, serializer.serialize().toString());

        if (event instanceof TextEvent) {
            TouchTarget target = new TouchTarget();
            ((TextEvent) event).describeInto(target);
            Logger.reportEntry(nodeId + "-text", target.toString());
        }

        if (event.extras != null) {
            HashMap<String, String> params = new HashMap<>();
            event.extras.fill(params);
            // Extras that fill no pairs produce no entries.
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Logger.reportEntry(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
