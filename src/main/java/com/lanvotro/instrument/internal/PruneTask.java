/*
 * Timer task run every two seconds by the timer trackNode starts. It drops queued nodes that are
 * no longer attached, and for NOT_READY nodes that have become ready it dequeues them and posts a
 * removal plus a fresh update to the main thread. When the clock is inactive or replay is paused
 * it cancels the timer, nulls it and empties the queue, so the next trackNode starts over.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

import java.util.TimerTask;

final class PruneTask extends TimerTask {
    private ComposeNodeTracker tracker;

    PruneTask(ComposeNodeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            for (ComposeNodeTracker.NodeRecord record : tracker.pendingNodes) {
                LayoutNode node = record.node;
                // Detached nodes leave the queue whatever their state; the concurrent set allows
                // removal during this loop.
                if (!node.isAttached()) {
                    tracker.pendingNodes.remove(record);
                    continue;
                }

                // IMAGE_LOADING records are never promoted here; they stay queued until they
                // detach or the timer stops.
                if (record.state == ComposeNodeTracker.LoadState.NOT_READY && LayoutNodeUtils.isReady(node)) {
                    tracker.pendingNodes.remove(record);

                    final LayoutNode cached = node;
                    final LayoutNode parent = cached.getParent$ui_release();
                    TaskRunner.postToMain(() -> {
                        // Removing first makes the node untracked, so updateNode treats it as a
                        // new move and reports its current position.
                        tracker.removeNode(cached);
                        tracker.updateNode(cached, parent);
                    });
                }
            }

            if (!tracker.clock.isActive() || ReplayManager.isPaused()) {
                tracker.refreshTimer.cancel();
                tracker.refreshTimer = null;
                tracker.pendingNodes.clear();
            }
        } catch (Throwable t) { /* Ignore */ }
    }
}
