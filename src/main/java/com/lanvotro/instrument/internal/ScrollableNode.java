package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/** A pager or list: its scroll offsets, the snapshot last reported and whether a re-scan waits. */
public class ScrollableNode extends TrackedNode {
    public float snapshotX;
    public float snapshotY;
    public int offsetX;
    public int offsetY;
    public int pageWidth;
    public boolean needsReset = true;
    public boolean reversed;
    private boolean pending;

    public ScrollableNode(LayoutNode node) {
        super(node);
    }

    public boolean isScrolling() {
        return pending;
    }

    /** While a re-scan waits, children are placed at the snapshot offsets. */
    public boolean isLocked() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
