/*
 * Runs 70 ms after ScrollListener clears needsReset: it copies the pager's offsets into the
 * snapshot that adjustOffset subtracts, sets needsReset again so the next scroll event can
 * schedule another reset, and reports the negated rounded offsets under the pager's key.
 */
package com.lanvotro.instrument.internal;

final class PagerResetTask implements Runnable {
    private ScrollableNode pager;
    private ComposeNodeTracker tracker;
    private int pagerIndex;

    PagerResetTask(ComposeNodeTracker tracker, ScrollableNode pager, int pagerIndex) {
        this.tracker = tracker;
        this.pager = pager;
        this.pagerIndex = pagerIndex;
    }

    @Override
    public void run() {
        this.pager.snapshotX = pager.offsetX;
        pager.snapshotY = pager.offsetY;
        pager.needsReset = true;
        // Offsets are negated, so offsetX 250 is reported as -250.
        Logger.reportScroll(Logger.keyOf(pagerIndex),
            -Utils.round(pager.offsetX), -Utils.round(pager.offsetY));
    }
}
