/*
 * Keeps per-node state for Compose layout nodes in a map keyed by each node's hashCode().
 * recordNode fills the map, while removeNode, removeNodeTree and pruneDetached empty it;
 * pruneDetached also runs on SDK_STOP or APP_SUSPEND lifecycle events. updateNode reports where a
 * node sits under its parent, first walking up to register untracked ancestors. processNodes takes
 * a set of changed nodes: untracked ones go through updateNode, and tracked ones are either
 * re-added or given a deferred load whose callback reports a move, a page flip or a background
 * dump. reportTouch resolves a label for a touched node and, while recording, sends the touch as a
 * percentage of the node's bounds; ScrollListener feeds pager and list scroll offsets into
 * ScrollableNode state and throttles re-processing of the pager's subtree.
 */
package com.lanvotro.instrument.internal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.RootMeasurePolicy;
import androidx.compose.ui.node.LayoutNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks Compose layout nodes and reports their changes and touches.
 */
@SuppressLint("UnsafeOptInUsageError")
public final class ComposeNodeTracker {
    /**
     * Fixed at construction from the decor view inspection; when false, recordNode and
     * removeStateByHash do nothing, so the state map stays empty.
     */
    public final boolean enabled;
    final Clock clock;
    private final EventWriter eventWriter;
    /**
     * Keyed by LayoutNode.hashCode() rather than by the node, so every lookup here must hash the
     * node the same way; a ConcurrentHashMap lets pruneDetached remove entries through its
     * iterator while other callers read.
     */
    private final ConcurrentHashMap<Integer, NodeState> nodeStates;
    private final ServiceLocator session;
    /**
     * Concurrent set so PruneTask can remove records while iterating it on the timer thread;
     * because NodeRecord equality is by node identity, a second trackNode for the same node leaves
     * the first record in place.
     */
    Set<NodeRecord> pendingNodes = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Created lazily by trackNode and cancelled and nulled by PruneTask, after which the next
     * trackNode starts a fresh timer.
     */
    Timer refreshTimer;

    public ComposeNodeTracker(
        View decorView,
        EventBus eventBus,
        Clock clock,
        EventWriter eventWriter,
        ServiceLocator session
    ) {
        this.clock = clock;
        this.eventWriter = eventWriter;
        this.session = session;
        this.nodeStates = new ConcurrentHashMap<>();
        // A null view or a failed inspection still returns an inspection object, so enabled is
        // whatever that object reports as supported.
        this.enabled = inspectView(decorView).isSupported();
        eventBus.subscribe(new EventListener() {
            @Override
            public final void onEvent(Object value) {
                EventBus.LifecycleEvent event = (EventBus.LifecycleEvent) value;
                try {
                    // Only SDK_STOP and APP_SUSPEND prune detached nodes; every other lifecycle
                    // event returns early.
                    if (event != EventBus.LifecycleEvent.SDK_STOP && event != EventBus.LifecycleEvent.APP_SUSPEND) {
                        return;
                    }
                    pruneDetached();
                } catch (Throwable t) { /* Ignore */ }
            }
        });
    }

    /**
     * Never throws: a null view skips inspection, and any exception during inspection is dropped,
     * returning the partly filled result.
     */
    public static ViewInspection inspectView(View decorView) {
        ViewInspection inspection = new ViewInspection();
        if (decorView != null) {
            try {
                inspection.inspect(decorView);
            } catch (Throwable t) { /* Abort */ }
        }
        return inspection;
    }

    /**
     * Does nothing while replay is paused or when either argument is null. A node counts as a new
     * move when it is attached and has no state yet, and it is reported only when its parent
     * already has state.
     */
    void updateNode(LayoutNode node, LayoutNode parent) {
        if (node == null || parent == null || ReplayManager.isPaused()) {
            return;
        }

        boolean isFakeNode =
            parent.getMeasurePolicy().getClass().getName().contains("ErrorMeasurePolicy");
        // A parent whose measure policy class name contains ErrorMeasurePolicy is skipped in
        // favour of the node's own parent.
        if (isFakeNode) {
            parent = node.getParent$ui_release();
        }

        boolean newMove = node.isAttached() && nodeStates.get(node.hashCode()) == null;
        boolean parentTracked = parent != null && nodeStates.get(parent.hashCode()) != null;
        boolean rootNode = parent.getMeasurePolicy() instanceof RootMeasurePolicy;
        // When the parent is the root and holds a LoadingNode state, that state is reset on every
        // call, including calls that report nothing.
        if (rootNode) {
            NodeState state = nodeStates.get(parent.hashCode());
            if (state instanceof LoadingNode) {
                ((LoadingNode) state).reset();
            }
        }

        // Recurses on the parent with its own parent, climbing until an ancestor is tracked or a
        // null parent stops it; parentTracked was read before this call, so the current node is
        // not reported in this same invocation.
        if (newMove && !parentTracked) {
            updateNode(parent, parent.getParent$ui_release());
        }

        if (newMove && parentTracked) {
            int idx = LayoutNodeUtils.indexOf(node, parent);
            // A negative index means the node was not found among the parent's children, so no
            // move is reported.
            if (idx >= 0) {
                Logger.reportMove(node, nodeKey(parent), idx, null);
            }
        }
    }

    /**
     * Pairs a node with its load state for the PruneTask queue; the hash is cached at construction
     * so the set's hashing stays fixed for the record's lifetime.
     */
    static final class NodeRecord {
        private final int hash;
        LayoutNode node;
        LoadState state;

        NodeRecord(LayoutNode node, LoadState state) {
            this.node = node;
            this.state = state;
            this.hash = node.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Two records are equal when they wrap the very same node object, whatever their load
            // states.
            return super.equals(obj) || (obj instanceof NodeRecord && ((NodeRecord) obj).node == node);
        }

        @Override
        public int hashCode() {
            // Records for the same node share the cached hash and so land together, as equals
            // requires.
            return hash * 31;
        }
    }

    public enum LoadState {
        NOT_READY, IMAGE_LOADING
    }

    /**
     * Depth-first preorder, so in the LinkedHashSet a parent always comes before its descendants;
     * a node reached twice is kept once.
     */
    private void collectNodes(LayoutNode root, LinkedHashSet<LayoutNode> output) {
        if (root == null) {
            return;
        }
        output.add(root);
        for (LayoutNode child : LayoutNodeUtils.children(root)) {
            collectNodes(child, output);
        }
    }

    private void removeStateByHash(int hash) {
        if (!enabled) {
            return;
        }

        // Removing from the map is the effect; the looked-up node is only read through its weak
        // reference.
        NodeState state = nodeStates.remove(hash);
        if (state != null) {
            LayoutNode node = ((TrackedNode) state).nodeRef.get();
            if (node != null) {
                node.hashCode();
            }
        }
    }

    /**
     * Reads the node's parent and index at call time, so it reports the current position; it does
     * nothing when the node has no parent or is not found among the parent's children.
     */
    private void reportNodeMove(TrackedEvent event) {
        LayoutNode node = event.nodeRef.get();
        LayoutNode newParent = node != null ? node.getParent$ui_release() : null;
        int idx = LayoutNodeUtils.indexOf(node, newParent);
        if (newParent == null || idx < 0) {
            return;
        }
        Logger.reportMove(event, idx, nodeKey(newParent));
    }

    void removeNode(LayoutNode node) {
        // Nodes whose measure policy name contains ErrorMeasurePolicy are not tracked themselves,
        // so their children are removed instead.
        if (node != null && node.getMeasurePolicy().getClass().getName().contains("ErrorMeasurePolicy")) {
            removeNodes(LayoutNodeUtils.children(node));
            return;
        }

        int hash = node.hashCode();
        // Removal is reported only for a tracked node while replay is not paused; its descendants'
        // states are dropped silently by removeNodeTree.
        if (!ReplayManager.isPaused() && nodeStates.get(node.hashCode()) != null) {
            Logger.reportRemove(Logger.nodeId(hash));
            removeNodeTree(node);
        }
    }

    private void removeNodeTree(LayoutNode node) {
        int hash = node.hashCode();
        removeStateByHash(hash);
        for (LayoutNode child : LayoutNodeUtils.children(node)) {
            if (child != null) {
                removeNodeTree(child);
            }
        }
    }

    /**
     * Builds the key from Logger.keyOf(hash) and, for a tracked node that is not a ScrollableNode
     * and has an index, appends a dash and that index, so index 3 adds "-3".
     */
    private String nodeKey(LayoutNode node) {
        int hash = node.hashCode();
        NodeState state = getState(hash);
        TrackedNode tn = state instanceof TrackedNode ? (TrackedNode) state : null;
        String key = Logger.keyOf(hash);

        if (tn != null && !(tn instanceof ScrollableNode) && tn.hasIndex()) {
            key += "-" + tn.getIndex();
        }

        return key;
    }

    /**
     * Returns null both when the hash has no state and when its state is not a TrackedNode.
     */
    public TrackedNode getState(int hash) {
        NodeState state = nodeStates.get(hash);
        return state instanceof TrackedNode ? (TrackedNode) state : null;
    }

    /**
     * The first call starts a daemon Timer running PruneTask after 2000 ms and then every 2000 ms;
     * later calls only queue the record.
     */
    public NodeRecord trackNode(LayoutNode node, LoadState state) {
        NodeRecord record = new NodeRecord(node, state);
        pendingNodes.add(record);
        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
            refreshTimer.schedule(new PruneTask(this), 2000, 2000);
        }
        return record;
    }

    /**
     * Only TrackedNode entries whose weak node reference has been cleared are removed; other state
     * types stay in the map.
     */
    final void pruneDetached() {
        Set<Map.Entry<Integer, NodeState>> entries = nodeStates.entrySet();
        Iterator<Map.Entry<Integer, NodeState>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, NodeState> entry = iter.next();
            if (entry.getValue() instanceof TrackedNode) {
                TrackedNode tracked = (TrackedNode) entry.getValue();
                if (tracked.nodeRef.get() == null) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * The instanceof check rejects only null; an existing entry for the same hash is overwritten
     * with the event's state.
     */
    public void recordNode(TrackedEvent event) {
        if (event instanceof TrackedEvent && enabled) {
            nodeStates.put(event.hash, event.state);
        }
    }

    /**
     * Label order is the node's tag, then its desc, then its label, then the parent's tag, desc
     * and label; if all are blank, or the node has no state, nothing is reported.
     */
    final void reportTouch(@NonNull TouchedNode target) {
        LayoutNode node = target.getNode();
        if (node == null) {
            return;
        }

        TrackedNode state = getState(node.hashCode());
        String text;
        if (state != null) {
            text = Utils.isBlank(state.tag) ? state.desc : state.tag;

            if (Utils.isBlank(text)) {
                text = state.label;
            }

            if (Utils.isBlank(text)) {
                LayoutNode parent = node.getParent$ui_release();
                TrackedNode parentTrackedNode = parent != null ? getState(parent.hashCode()) : null;
                if (parentTrackedNode != null) {
                    text = parentTrackedNode.tag;

                    if (Utils.isBlank(text)) {
                        text = parentTrackedNode.desc;
                    }

                    if (Utils.isBlank(text)) {
                        text = parentTrackedNode.label;
                    }

                    if (text == null) {
                        text = "";
                    }
                } else {
                    text = "";
                }
            }
        } else {
            text = "";
        }

        // Both the text reports and the event writes happen even when bounds turn out to be
        // unavailable below.
        if (state != null && !Utils.isBlank(text)) {
            TouchSample sample = target.getSource();
            boolean consumed = target.isConsumed();
            LayoutNode cachedNode = state.nodeRef.get();
            if (cachedNode != null) {
                String key = Logger.nodeId(cachedNode.hashCode());
                // A consumed touch reports just the text; otherwise the text is reported against
                // the node's id.
                if (consumed) {
                    Logger.reportText(text);
                } else {
                    Logger.reportNodeText(key, text, "");
                }

                this.eventWriter.writeNode(cachedNode, text, state.desc, state.label, state.tag, false);
                // A second write carries the description with the true flag, but only when it is
                // non-blank and differs from the text already written.
                if (!Utils.isBlank(state.desc) && !text.equals(state.desc)) {
                    this.eventWriter.writeNode(cachedNode, state.desc, state.desc, state.label, state.tag, true);
                }

                float x = sample.x;
                float y = sample.y;
                Rect bounds = null;
                // Bounds are read only for an attached node; a detached node gets no hit event.
                if (cachedNode.isAttached()) {
                    bounds = LayoutNodeUtils.bounds(cachedNode.getCoordinates(), true);
                }

                if (bounds != null) {
                    TrackedNode parentState = getParentState(cachedNode);
                    float px = x - bounds.getLeft();
                    float py = y - bounds.getTop();
                    // Example: left 100, width 200 and touch x 150 give px 50, relX 0.25 and xpct
                    // 25; the int cast truncates toward zero.
                    float relX = px / bounds.getWidth();
                    float relY = py / bounds.getHeight();
                    int xpct = (int) (relX * 100.0F);
                    int ypct = (int) (relY * 100.0F);
                    long ts = System.currentTimeMillis();
                    // Sends both the raw wall-clock time and the time adjusted by the shared
                    // clock.
                    long tc = this.clock.adjust(ts);
                    EventParams params = new EventParams();
                    params.put("t", "H");
                    params.put("n", text);
                    params.put("PP", NodeDescriber.describe(parentState));
                    params.put("P", NodeDescriber.describe(state));
                    params.put("x", xpct);
                    params.put("y", ypct);
                    params.put("tc", tc);
                    params.put("ts", ts);
                    // The event is built regardless, but it is sent only while the session is
                    // recording.
                    if (session.isRecording()) {
                        session.eventSink().send("qc", params);
                    }
                }
            }
        }
    }

    final void removeNodes(List<LayoutNode> nodes) {
        for (LayoutNode node : nodes) {
            removeNode(node);
        }
    }

    /**
     * Splits the changed nodes into tracked states and untracked nodes; an untracked node whose
     * parent was already collected is skipped, so with collectNodes' preorder input only the
     * topmost untracked node of each subtree is kept.
     */
    final void processNodes(Set<LayoutNode> changedNodes) {
        Set<TrackedNode> nodes = new LinkedHashSet<>();
        Set<LayoutNode> parentlessNodes = new LinkedHashSet<>();
        for (LayoutNode node : changedNodes) {
            TrackedNode trackedNode = getState(node.hashCode());
            if (trackedNode != null) {
                nodes.add(trackedNode);
            } else if (!parentlessNodes.contains(node.getParent$ui_release())) {
                parentlessNodes.add(node);
            }
        }

        if (!parentlessNodes.isEmpty()) {
            Map<Integer, Set<LayoutNode>> orphanSets = new LinkedHashMap<>();
            // With more than one untracked node, they are grouped by parent hash and ordered by
            // child index, so sibling moves are reported in increasing index; nodes without a
            // parent drop out here.
            if (parentlessNodes.size() > 1) {
                for (LayoutNode node : parentlessNodes) {
                    LayoutNode parent = node.getParent$ui_release();
                    if (parent != null) {
                        int parentHash = parent.hashCode();
                        Set<LayoutNode> set = orphanSets.get(parentHash);
                        if (set == null) {
                            // A TreeSet treats a zero comparison as a duplicate, so two siblings
                            // whose indexes compare equal collapse into one entry.
                            set = new TreeSet<>(
                                (left, right) ->
                                    LayoutNodeUtils.indexOf(left, left.getParent$ui_release()) -
                                        LayoutNodeUtils.indexOf(right, right.getParent$ui_release())
                            );
                            set.add(node);
                            orphanSets.put(parentHash, set);
                        } else {
                            set.add(node);
                        }
                    }
                }

                parentlessNodes.clear();
                for (Set<LayoutNode> value : orphanSets.values()) {
                    parentlessNodes.addAll(value);
                }
            }

            for (LayoutNode node : parentlessNodes) {
                LayoutNode parent = node.getParent$ui_release();
                updateNode(node, parent);
            }
        }

        // Stops at the first tracked state that is re-added or whose load is cancelled; the
        // remaining states in this batch are left unprocessed.
        for (TrackedNode state : nodes) {
            boolean exit = false;
            LayoutNode node = state.nodeRef.get();
            if (node != null && node.isAttached()) {
                // A refresh reports the node's removal and then its move again under its current
                // parent.
                if (state.needsRefresh()) {
                    LayoutNode parent = node.getParent$ui_release();
                    removeNode(node);
                    updateNode(node, parent);
                    exit = true;
                } else if (state.shouldLoad(node)) {
                    int initialIndex = 0;
                    if (state instanceof PagedNode) {
                        initialIndex = ((PagedNode) state).pageIndex;
                    }

                    final int initialIndexCache = initialIndex;
                    // The lambda is built before TrackerFactory returns the event, so these
                    // holders let it see the event and cancel flag that are set afterwards.
                    final Holder<TrackedEvent> eventHolder = new Holder<>();
                    final Holder<Boolean> cancelHolder = new Holder<>(false);
                    final DeferredAction action = new DeferredAction(ImageConfig.defaults(), () -> {
                        final TrackedEvent ev = eventHolder.value;
                        if (ev == null) {
                            return;
                        }

                        // A cancelled load only reports the node's current position, always on the
                        // main thread.
                        if (cancelHolder.value) {
                            if (!TaskRunner.isMainThread()) {
                                TaskRunner.postToMain(() -> reportNodeMove(ev));
                            } else {
                                reportNodeMove(ev);
                            }
                            return;
                        }

                        // check if pager idx has changed
                        if (ev instanceof TextEvent && initialIndexCache != ((PagedNode) ev.state).pageIndex) {
                            if (!TaskRunner.isMainThread()) {
                                TaskRunner.postToMain(() -> reportNodeMove(ev));
                            } else {
                                reportNodeMove(ev);
                            }

                            PagedNode pagedState = (PagedNode) ev.state;
                            if (pagedState.pageChanged && pagedState.pageIndex != 0) {
                                TextEvent textEvent = (TextEvent) ev;
                                PagedNode pagedNode = (PagedNode) textEvent.state;
                                Logger.reportAction(
                                    Logger.nodeId(textEvent.hash),
                                    PathBuilder.build(pagedNode, ((TextEvent) ev).path()),
                                    pagedNode.getId()
                                );
                                ScrollRecorder.recordFlip(1);
                            }
                            return;
                        }

                        // Otherwise the node's serialized data is written out on a background
                        // thread.
                        TaskRunner.postBackground(new NodeDumpTask(this, ev));
                    });

                    final PendingEvent pendingEvent = TrackerFactory.create(node, action);
                    if (pendingEvent instanceof TrackedEvent) {
                        TrackedEvent event = (TrackedEvent) pendingEvent;
                        // The event runs and is stored in the holder before action.start(), so the
                        // callback never sees an empty holder once started.
                        pendingEvent.execute();
                        eventHolder.value = (TrackedEvent) pendingEvent;

                        // Example: state index 2 and event index 3 cancel the load, mark the state
                        // as loading at 3, reattach the action and end the batch after starting
                        // it.
                        final boolean shouldCancel = state.getIndex() != event.index() || event.isStale();
                        cancelHolder.value = shouldCancel;

                        if (shouldCancel) {
                            state.markLoading(event.index(), false);
                            TrackerFactory.attach(pendingEvent, node, action);
                            exit = true;
                        }

                        action.start();
                    }
                }
            }

            if (exit) {
                break;
            }
        }
    }

    /**
     * True only when the node's state is a ScrollableNode that reports it is scrolling.
     */
    public boolean isPagerNode(LayoutNode node) {
        if (node != null) {
            int hash = node.hashCode();
            NodeState state = nodeStates.get(hash);
            TrackedNode tn = state instanceof TrackedNode ? (TrackedNode) state : null;
            if (tn instanceof ScrollableNode) {
                ScrollableNode ss = (ScrollableNode) tn;
                return ss.isScrolling();
            }
        }
        return false;
    }

    /**
     * Returns true whenever the parent's state is a ScrollableNode, even one that is unlocked;
     * only a locked one shifts the event offsets by its rounded snapshot, which PagerResetTask
     * records.
     */
    public boolean adjustOffset(TrackedEvent event, LayoutNode node) {
        boolean handled = false;
        try {
            LayoutNode parentNode = node.getParent$ui_release();
            NodeState parentState = null;
            if (parentNode != null) {
                int parentHash = parentNode.hashCode();
                parentState = nodeStates.get(parentHash);
            }

            ScrollableNode pagerState = parentState instanceof ScrollableNode ? (ScrollableNode) parentState : null;
            if (pagerState != null) {
                if (pagerState.isLocked()) {
                    event.offsetX -= Utils.round(pagerState.snapshotX);
                    event.offsetY -= Utils.round(pagerState.snapshotY);
                }
                handled = true;
            }
        } catch (Throwable t) { /* Ignore */ }

        return handled;
    }

    public TrackedNode getParentState(LayoutNode node) {
        TrackedNode parentState = null;
        LayoutNode parent = node.getParent$ui_release();
        if (parent != null) {
            int parentHash = parent.hashCode();
            parentState = getState(parentHash);
        }
        return parentState;
    }

    /**
     * Returns false only when the decor view's Compose node has a LoadingNode state that is not
     * loaded yet; no node or any other state gives true.
     */
    final boolean canScroll(View decorView) {
        LayoutNode composeNode = ViewNodes.findNode(decorView);
        NodeState nodeState = null;
        if (composeNode != null) {
            nodeState = nodeStates.get(composeNode.hashCode());
        }

        if (nodeState instanceof LoadingNode) {
            LoadingNode state = (LoadingNode) nodeState;
            return state.isLoaded();
        }

        return true;
    }

    enum PagerMode {
        PAGER, PAGER_1_7
    }

    /**
     * Receives either an Integer page value or a measure-result object for one ScrollableNode,
     * updates its index or offsets, and schedules a throttled re-scan of its children.
     */
    static final class ScrollListener implements EventListener<Object> {
        private ScrollableNode pagerState;
        PagerMode mode;
        private Scheduler throttle;
        private int pagerIndex;

        ScrollListener(ScrollableNode pagerState, int pagerIndex) {
            this.pagerState = pagerState;
            this.pagerIndex = pagerIndex;
        }

        @Override
        public void onEvent(Object event) {
            boolean pagerScrolled = event instanceof Integer;
            if (mode == PagerMode.PAGER_1_7) {
                // In PAGER_1_7 mode the page number is turned into pixels, so pageWidth 1080 and
                // page 2 give 2160.
                event = pagerState.pageWidth * ((Integer) event);
            }

            boolean offsetHandled = false;
            if (pagerScrolled) {
                pagerState.setIndex((Integer) event);
            } else {
                String method = event.getClass().getSimpleName();
                // For a LazyListMeasureResult the consumed scroll is rounded and added to offsetY
                // when reversed, otherwise to offsetX; 12.6 becomes 13.
                if (method.equals("LazyListMeasureResult")) {
                    Object offset = ReflectionUtils.getConsumedScroll(event);
                    if (offset instanceof Float) {
                        int delta = Math.round((float) offset);
                        int x = pagerState.reversed ? 0 : delta;
                        int y = pagerState.reversed ? delta : 0;
                        pagerState.offsetX += x;
                        pagerState.offsetY += y;
                        ScrollRecorder.recordScroll(x, y);
                    }
                    offsetHandled = true;
                }
            }

            ServiceLocator svc = ServiceLocator.instance();
            ComposeNodeTracker tracker = svc.composeNodeTracker();

            final ScrollableNode pagerStateCache = pagerState;
            final int pagerIndexCache = pagerIndex;
            // Clearing the flag here and having PagerResetTask set it back 70 ms later allows at
            // most one pending reset per pager.
            if (pagerStateCache.needsReset) {
                pagerStateCache.needsReset = false;
                PagerResetTask r = new PagerResetTask(tracker, pagerStateCache, pagerIndexCache);
                TaskRunner.postDelayedBackground(r, 70);
            }

            // Re-processing is triggered by measure results, by page 0 in PAGER mode, and by every
            // event in PAGER_1_7 mode.
            boolean triggerUpdate = offsetHandled
                || ((mode == PagerMode.PAGER && ((Integer) event) == 0) || mode == PagerMode.PAGER_1_7);
            if (triggerUpdate) {
                pagerState.setPending(true);
                // One main-looper Scheduler per listener with a 200 ms setting, so bursts of
                // scroll events share one throttle.
                if (throttle == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    throttle = new Scheduler(handler, 200);
                }

                // Each child subtree of the pager node is collected and processed separately,
                // clearing the pending flag first; nothing runs if the pager node has been
                // collected.
                throttle.schedule(() -> {
                    ComposeNodeTracker materTracker = ServiceLocator.instance().composeNodeTracker();
                    LayoutNode parentNode = this.pagerState.nodeRef.get();
                    if (parentNode != null) {
                        this.pagerState.setPending(false);
                        List<LayoutNode> children = LayoutNodeUtils.children(parentNode);
                        for (LayoutNode child : children) {
                            LinkedHashSet<LayoutNode> nodes = new LinkedHashSet<>();
                            materTracker.collectNodes(child, nodes);
                            materTracker.processNodes(nodes);
                        }
                    }
                });
            } else {
                pagerState.setPending(false);
            }
        }
    }
}
