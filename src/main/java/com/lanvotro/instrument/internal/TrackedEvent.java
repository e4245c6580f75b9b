/*
 * Defers the snapshot until execute runs: it re-reads the node through a weak reference, refreshes
 * index, rounded top-left offset and semantics labels, writes the labels into the shared
 * TrackedNode state, then hands the event to the tracker.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsProperties;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * One look at a tracked node: its index, offsets and labels. Executing it records the node's
 * state with the tracker.
 */
public class TrackedEvent implements PendingEvent {
    public WeakReference<LayoutNode> nodeRef;
    public int hash;
    public TrackedNode state;
    public int offsetX;
    public int offsetY;
    public Extras extras;
    /**
     * -1 until execute has run on a live node.
     */
    private int index = -1;

    public TrackedEvent(LayoutNode node, TrackedNode state) {
        bind(node);
        this.state = state;
    }

    final void bind(LayoutNode node) {
        // Replacing both the reference and the hash lets TrackerFactory.attach rebind an event to
        // a new node while keeping its state.
        this.nodeRef = new WeakReference<>(node);
        this.hash = node.hashCode();
    }

    @Override
    public void execute() {
        LayoutNode node = nodeRef.get();
        if (node == null) {
            // A collected node leaves index, offsets and labels unchanged and records nothing.
            return;
        }
        index = LayoutNodeUtils.indexOf(node, node.getParent$ui_release());
        Rect bounds = node.isAttached() ? LayoutNodeUtils.bounds(node.getCoordinates(), true) : null;
        // Offsets change only for an attached node with bounds; otherwise they keep earlier
        // values, 0 on a fresh event. A left of 12.5 rounds to 13.
        if (bounds != null) {
            offsetX = Utils.round(bounds.getLeft());
            offsetY = Utils.round(bounds.getTop());
        }
        readLabels(node);
        ComposeNodeTracker tracker = ServiceLocator.instance().composeNodeTracker();
        if (tracker != null) {
            // Adjusting comes first so the recorded event holds the adjusted offsets.
            tracker.adjustOffset(this, node);
            tracker.recordNode(this);
        }
    }

    /** Test tag, content description and text from the node's semantics. */
    private void readLabels(LayoutNode node) {
        try {
            SemanticsConfiguration c = node.getCollapsedSemantics$ui_release();
            if (c == null) {
                return;
            }
            // Each label is overwritten, so one absent now becomes null; only the first list entry
            // is kept.
            state.tag = c.getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null);
            List<String> desc = c.getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
            state.desc = desc != null && !desc.isEmpty() ? desc.get(0) : null;
            List<?> text = c.getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            state.label = text != null && !text.isEmpty() ? text.get(0).toString() : null;
        } catch (Throwable t) { /* Ignore */ }
    }

    public int index() {
        return index;
    }

    public boolean isStale() {
        LayoutNode node = nodeRef.get();
        return node == null || !node.isAttached();
    }

    /** Further name/value entries that a node reports beside its own. */
    public interface Extras {
        void fill(HashMap<String, String> out);
    }
}
