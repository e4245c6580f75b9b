package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/** A root node's state: loading again after each reset, until its load is marked done. */
public class LoadingNode extends TrackedNode {
    public LoadingNode(LayoutNode node) {
        super(node);
    }

    public void reset() {
        loading = true;
    }

    public boolean isLoaded() {
        return !loading;
    }
}
