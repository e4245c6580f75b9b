package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/** A node with text, shown on a page: the page it is on and whether that page changed. */
public class PagedNode extends TrackedNode {
    public int pageIndex;
    public boolean pageChanged;

    public PagedNode(LayoutNode node) {
        super(node);
    }

    public String getId() {
        LayoutNode node = nodeRef.get();
        return node != null ? Logger.nodeId(node.hashCode()) : "";
    }
}
