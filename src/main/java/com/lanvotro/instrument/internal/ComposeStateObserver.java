package com.lanvotro.instrument.internal;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotMutableStateImpl;

/**
 * Wraps a pager's or a lazy list's Compose state so that each value written to it reaches the
 * node's scroll listener.
 */
public final class ComposeStateObserver {
    public interface EventListener {
        void onEvent(Object value);
    }

    /** A pager's page state: each page written goes to the pager's listener in the given mode. */
    static ObservedMutableIntState observePager(MutableIntState state, ScrollableNode pager, int pagerIndex,
                                                ComposeNodeTracker.PagerMode mode) {
        ObservedMutableIntState observed = new ObservedMutableIntState(state);
        observed.setListener(listener(pager, pagerIndex, mode));
        return observed;
    }

    /** A lazy list's measure result state: each result written goes to the list's listener. */
    static <T> ObservedSnapshotState<T> observeList(SnapshotMutableStateImpl<T> state, ScrollableNode list,
                                                    int listIndex) {
        ObservedSnapshotState<T> observed = new ObservedSnapshotState<>(state);
        observed.setListener(listener(list, listIndex, null));
        return observed;
    }

    private static EventListener listener(ScrollableNode node, int index, ComposeNodeTracker.PagerMode mode) {
        ComposeNodeTracker.ScrollListener scrollListener = new ComposeNodeTracker.ScrollListener(node, index);
        scrollListener.mode = mode;
        return scrollListener::onEvent;
    }
}
