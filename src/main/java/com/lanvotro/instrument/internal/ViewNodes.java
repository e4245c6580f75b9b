/*
 * Depth-first search of a view tree for the root LayoutNode of the first Owner met, checking a
 * view before its children and children in index order.
 */
package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.Owner;

/** Finds the Compose root in a view tree. */
public final class ViewNodes {
    public static LayoutNode findNode(View view) {
        if (view instanceof Owner) {
            return ((Owner) view).getRoot();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LayoutNode node = findNode(group.getChildAt(i));
                if (node != null) {
                    return node;
                }
            }
        }
        // Null when no Owner is in the subtree; an Owner's own child views are never searched.
        return null;
    }
}
