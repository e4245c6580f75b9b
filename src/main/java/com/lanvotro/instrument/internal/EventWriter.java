package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/** Writes a touched node's text and labels into the session's record. */
public class EventWriter {
    public void writeNode(LayoutNode node, String text, String desc, String label, String tag, boolean extra) {
        Logger.log("node " + Logger.nodeId(node.hashCode()) + " " + text + " " + desc + " " + label
            + " " + tag + (extra ? " extra" : ""));
    }
}
