package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/** A node state as a short text: its id and its first label, e.g. "n1f:Buy". */
public final class NodeDescriber {
    public static String describe(TrackedNode state) {
        LayoutNode node = state != null ? state.nodeRef.get() : null;
        if (node == null) {
            return "";
        }
        String name = !Utils.isBlank(state.tag) ? state.tag : !Utils.isBlank(state.desc) ? state.desc : state.label;
        return Logger.nodeId(node.hashCode()) + (Utils.isBlank(name) ? "" : ":" + name);
    }
}
