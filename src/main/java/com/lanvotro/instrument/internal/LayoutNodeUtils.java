package com.lanvotro.instrument.internal;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.layout.LayoutCoordinatesKt;
import androidx.compose.ui.node.LayoutNode;

import java.util.Collections;
import java.util.List;

/** Reads on layout nodes: their children, places and bounds. */
public final class LayoutNodeUtils {
    /** The node's index among the parent's children; -1 without a parent or when not among them. */
    public static int indexOf(LayoutNode node, LayoutNode parent) {
        return parent == null ? -1 : parent.getChildren$ui_release().indexOf(node);
    }

    public static List<LayoutNode> children(LayoutNode node) {
        return node == null ? Collections.emptyList() : node.getChildren$ui_release();
    }

    /** Bounds in the window, or in the root when not; null when the node is not placed. */
    public static Rect bounds(LayoutCoordinates coordinates, boolean inWindow) {
        if (coordinates == null || !coordinates.isAttached()) {
            return null;
        }
        return inWindow ? LayoutCoordinatesKt.boundsInWindow(coordinates) : LayoutCoordinatesKt.boundsInRoot(coordinates);
    }

    public static boolean isReady(LayoutNode node) {
        return node.isAttached() && node.isPlaced();
    }
}
