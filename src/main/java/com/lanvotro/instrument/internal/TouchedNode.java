/*
 * Carries one hit-test result from TouchHitTester to reportTouch: the touched node held through a
 * weak reference, the touch source, the hash of the view it was found in and whether the touch was
 * consumed. Because the reference is weak, getNode can return null later, which reportTouch checks
 * before using it.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

import java.lang.ref.WeakReference;

public final class TouchedNode {
    private final WeakReference<LayoutNode> nodeRef;
    private final TouchSource source;
    private final int viewHash;
    private final boolean consumed;

    public TouchedNode(LayoutNode node, TouchSource source, int viewHash, boolean consumed) {
        this.nodeRef = new WeakReference<>(node);
        this.source = source;
        this.viewHash = viewHash;
        this.consumed = consumed;
    }

    public LayoutNode getNode() {
        return nodeRef.get();
    }

    public TouchSource getSource() {
        return source;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public int getViewHash() {
        return viewHash;
    }
}
