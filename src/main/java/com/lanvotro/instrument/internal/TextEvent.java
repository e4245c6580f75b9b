package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/** A look at a node that shows text on a page. */
public class TextEvent extends TrackedEvent {
    public TextEvent(LayoutNode node, PagedNode state) {
        super(node, state);
    }

    public void describeInto(TouchTarget target) {
        if (!Utils.isEmpty(state.label)) target.addAttribute("text", state.label);
        if (!Utils.isEmpty(state.desc)) target.addAttribute("desc", state.desc);
        if (!Utils.isEmpty(state.tag)) target.addAttribute("tag", state.tag);
    }

    /** The node's id under its page's parent, e.g. "n1f-2". */
    public String path() {
        return Logger.nodeId(hash) + "-" + index();
    }
}
