package com.lanvotro.instrument.internal;

import androidx.compose.ui.layout.RootMeasurePolicy;
import androidx.compose.ui.node.LayoutNode;

/** Makes the look at a node that fits its state: a root loads, a node on a page has text. */
public final class TrackerFactory {
    public static PendingEvent create(LayoutNode node, DeferredAction action) {
        ComposeNodeTracker tracker = ServiceLocator.instance().composeNodeTracker();
        TrackedNode state = tracker != null ? tracker.getState(node.hashCode()) : null;
        if (state == null) {
            state = node.getMeasurePolicy() instanceof RootMeasurePolicy ? new LoadingNode(node) : new PagedNode(node);
        }
        return state instanceof PagedNode ? new TextEvent(node, (PagedNode) state) : new TrackedEvent(node, state);
    }

    /** Binds the event to the node again. */
    public static void attach(PendingEvent event, LayoutNode node, DeferredAction action) {
        if (event instanceof TrackedEvent) {
            ((TrackedEvent) event).bind(node);
        }
    }
}
