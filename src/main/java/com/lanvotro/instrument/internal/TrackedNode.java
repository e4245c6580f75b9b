package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

import java.lang.ref.WeakReference;

/** A layout node the tracker follows: its place under its parent, its labels and load state. */
public class TrackedNode extends NodeState {
    public final WeakReference<LayoutNode> nodeRef;
    public String tag;
    public String desc;
    public String label;
    private final int parentHash;
    private int index;
    boolean loading;

    public TrackedNode(LayoutNode node) {
        this.nodeRef = new WeakReference<>(node);
        LayoutNode parent = node.getParent$ui_release();
        this.parentHash = parent != null ? parent.hashCode() : 0;
        this.index = LayoutNodeUtils.indexOf(node, parent);
    }

    public boolean hasIndex() {
        return index >= 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** True once the node has moved under another parent, so it must be reported anew. */
    public boolean needsRefresh() {
        LayoutNode node = nodeRef.get();
        LayoutNode parent = node != null ? node.getParent$ui_release() : null;
        return parent != null && parent.hashCode() != parentHash;
    }

    public boolean shouldLoad(LayoutNode node) {
        return !loading && LayoutNodeUtils.isReady(node);
    }

    public void markLoading(int index, boolean loading) {
        this.index = index;
        this.loading = loading;
    }
}
