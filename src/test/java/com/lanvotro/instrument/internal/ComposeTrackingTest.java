/*
 * Tests the Compose tracking classes with real Compose runtime and UI objects, under Robolectric
 * with native graphics. A real AndroidComposeView is placed in an activity's window, and layout
 * nodes are inserted under its root. Those nodes are tracked through TrackerFactory jobs,
 * hit-tested by touch and reported through ComposeNodeTracker; the output is read back from
 * Logger.entries and the event sink. Other tests wrap snapshot states in observed states, feed
 * pager and lazy-list changes into ScrollableNode, and hash and render a VectorPainter.
 * ReplayManager's static paused flag and ServiceLocator's tracker and recording flag are shared,
 * so they are reset before and after each test.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import android.os.Looper;

import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotMutableStateImpl;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.graphics.vector.GroupComponent;
import androidx.compose.ui.graphics.vector.PathComponent;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.compose.ui.graphics.vector.VectorPainter;
import androidx.compose.foundation.gestures.Orientation;
import androidx.compose.foundation.lazy.LazyListMeasureResult;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt;
import androidx.compose.ui.layout.AlignmentLine;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.RootMeasurePolicy;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.TestTagKt;
import androidx.compose.ui.unit.DensityKt;
import androidx.compose.ui.unit.LayoutDirection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.GlobalScope;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Compose tracking jobs on real Compose runtime and UI objects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTrackingTest {

  @Before
  @After
  public void resumeReplay() throws Exception {
    // paused is a static field set by reflection, so the null target suffices. One test pauses
    // replay, and this reset keeps that from carrying into the next.
    Field paused = ReplayManager.class.getDeclaredField("paused");
    paused.setAccessible(true);
    paused.setBoolean(null, false);
    ServiceLocator.instance().setComposeNodeTracker(null);
    ServiceLocator.instance().setRecording(false);
  }

  /** A real AndroidComposeView shown in an activity's window. */
  private static ViewGroup composeView() throws Exception {
    ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    // The view is built by reflection through its (Context, CoroutineContext) constructor;
    // EmptyCoroutineContext adds nothing to its coroutine context.
    ViewGroup view = (ViewGroup) Class.forName("androidx.compose.ui.platform.AndroidComposeView")
        .getConstructor(Context.class, CoroutineContext.class)
        .newInstance(activity, EmptyCoroutineContext.INSTANCE);
    // Setting the view as the content attaches it to the window, so it gets a root LayoutNode and
    // can receive touches.
    activity.setContentView(view);
    return view;
  }

  @Test
  public void touchFindsTheTaggedNodeAndIsSentWhileRecording() throws Exception {
    ViewGroup view = composeView();
    ComposeNodeTracker tracker =
        new ComposeNodeTracker(view, new EventBus(), new Clock(), new EventWriter(), ServiceLocator.instance());
    ServiceLocator.instance().setComposeNodeTracker(tracker);
    // The button node is inserted under the root LayoutNode that ViewNodes.findNode returns for
    // the view.
    LayoutNode root = ViewNodes.findNode(view);
    LayoutNode button = new LayoutNode(false, 0);
    button.setMeasurePolicy(RootMeasurePolicy.INSTANCE);
    // The node carries a pointer-input modifier with an empty handler and the test tag "buy". The
    // tag is expected back as the sent event's "n" value.
    button.setModifier(TestTagKt.testTag(
        SuspendingPointerInputFilterKt.pointerInput(Modifier.Companion, "k", (scope, c) -> Unit.INSTANCE), "buy"));
    root.insertAt$ui_release(0, button);
    // Idling the main looper lets the view lay out the new node before its tracker runs.
    shadowOf(Looper.getMainLooper()).idle();
    TrackerFactory.create(button, null).execute();

    TouchHitTester hitTester = new TouchHitTester(ServiceLocator.instance());
    hitTester.addView(view);
    long t = SystemClock.uptimeMillis();
    // A down at (30, 100) is followed by a move to (32, 100). The hit test uses that move, and it
    // must land on the button node.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 100, 0));
    MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 32, 100, 0);
    view.dispatchTouchEvent(move);
    TouchedNode target = hitTester.hitTest(move, new TouchSource(MotionEvent.ACTION_MOVE, 32, 100), false);
    assertSame(button, target.getNode());

    // Recording is switched on before reportTouch. The last event in the sink must then be a "qc"
    // carrying the tag, and Logger must hold a "text" line for the node.
    ServiceLocator.instance().setRecording(true);
    tracker.reportTouch(target);
    Object[] sent = ServiceLocator.instance().eventSink().events.get(ServiceLocator.instance().eventSink().events.size() - 1);
    assertEquals("qc", sent[0]);
    assertEquals("buy", ((EventParams) sent[1]).get("n"));
    assertTrue(Logger.entries.contains("text " + Logger.nodeId(button.hashCode()) + " buy "));
  }

  @Test
  public void trackingReportsMovesEntriesRemovalsAndPrunesDetachedNodes() throws Exception {
    // This tracker is built on the decor view, and findNode must reach the compose root through
    // it.
    View decor = composeView().getRootView();
    ComposeNodeTracker tracker =
        new ComposeNodeTracker(decor, new EventBus(), new Clock(), new EventWriter(), ServiceLocator.instance());
    ServiceLocator.instance().setComposeNodeTracker(tracker);
    LayoutNode root = ViewNodes.findNode(decor);
    TrackerFactory.create(root, null).execute();
    LayoutNode child = new LayoutNode(false, 0);
    child.setMeasurePolicy(RootMeasurePolicy.INSTANCE);
    root.insertAt$ui_release(0, child);
    String childId = Logger.nodeId(child.hashCode());

    // Processing a child that is not yet tracked must log a move from the child's key to the
    // root's key at index 0. Keys come from Logger.keyOf applied to each node's hash code.
    tracker.processNodes(Collections.singleton(child));
    assertTrue(Logger.entries.contains("move " + Logger.keyOf(child.hashCode()) + " " + Logger.keyOf(root.hashCode()) + " 0"));
    // Nothing under the decor scrolls, so canScroll is false.
    assertFalse(tracker.canScroll(decor));

    // Once the child is tracked and laid out, a second pass must log an "entry" line for it. That
    // line may appear later, so the loop polls every 20 ms for up to 3 seconds.
    TrackerFactory.create(child, null).execute();
    shadowOf(Looper.getMainLooper()).idle();
    tracker.processNodes(Collections.singleton(child));
    long end = System.currentTimeMillis() + 3000;
    while (Logger.entries.stream().noneMatch(e -> e.startsWith("entry " + childId + " ")) && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertTrue(Logger.entries.stream().anyMatch(e -> e.startsWith("entry " + childId + " {\"h\"")));

    // Removal logs "remove" with the node id and drops the node's state.
    tracker.removeNode(child);
    assertTrue(Logger.entries.contains("remove " + childId));
    assertEquals(null, tracker.getState(child.hashCode()));

    // With the root's node reference cleared, pruneDetached must drop the root's state as well.
    tracker.getState(root.hashCode()).nodeRef.clear();
    tracker.pruneDetached();
    assertEquals(null, tracker.getState(root.hashCode()));
  }

  @Test
  public void stateWritesReachTheListenerButNotWhileReplayIsPaused() {
    List<Object> seen = new ArrayList<>();
    // Both setIntValue and the setter returned by component2 must reach the listener, giving 4 and
    // then 5.
    ObservedMutableIntState page = new ObservedMutableIntState(SnapshotIntStateKt.mutableIntStateOf(1));
    page.setListener(seen::add);
    page.setIntValue(4);
    page.component2().invoke(5);
    assertEquals(5, page.getIntValue());

    @SuppressWarnings("unchecked")
    SnapshotMutableStateImpl<String> text =
        (SnapshotMutableStateImpl<String>) SnapshotStateKt.mutableStateOf("a", SnapshotStateKt.structuralEqualityPolicy());
    ObservedSnapshotState<String> observed = new ObservedSnapshotState<>(text);
    observed.setListener(seen::add);
    observed.setValue("b");
    observed.component2().invoke("c");
    assertEquals("c", observed.getValue());
    // The listener sees every value written through either wrapper, in order.
    assertEquals(Arrays.asList(4, 5, "b", "c"), seen);

    // After disableReplay the write still changes the value to 9, but the listener receives
    // nothing new and stays at four entries.
    ReplayManager.disableReplay();
    page.setValue(9);
    assertEquals(9, page.getIntValue());
    assertEquals(4, seen.size());
  }

  @Test
  public void pagerPageReachesTheScrollReportAndRescan() throws Exception {
    // The tracker is built with no view, because this test goes through pager and list state only.
    ComposeNodeTracker tracker =
        new ComposeNodeTracker(null, new EventBus(), new Clock(), new EventWriter(), ServiceLocator.instance());
    ServiceLocator.instance().setComposeNodeTracker(tracker);
    LayoutNode pagerNode = new LayoutNode(false, 0);
    pagerNode.insertAt$ui_release(0, new LayoutNode(false, 0));
    ScrollableNode pager = new ScrollableNode(pagerNode);
    // With a page width of 400, moving to page 2 gives an index of 2 × 400 = 800.
    pager.pageWidth = 400;

    // observePager ties the page state to the pager node. The 7 passed here is the number that
    // appears first in the expected scroll entry.
    ObservedMutableIntState page = ComposeStateObserver.observePager(
        SnapshotIntStateKt.mutableIntStateOf(0), pager, 7, ComposeNodeTracker.PagerMode.PAGER_1_7);
    page.setIntValue(2);

    assertEquals(800, pager.getIndex());
    assertTrue(pager.isScrolling());
    // The node reports scrolling right after the page change and stops once 250 ms of looper time
    // pass; the scroll entry is awaited after that.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    assertFalse(pager.isScrolling());
    awaitEntry("scroll 7 0 0");

    // A lazy list's measure result adds its consumed scroll to the list's offset.
    ScrollableNode list = new ScrollableNode(new LayoutNode(false, 0));
    @SuppressWarnings("unchecked")
    ObservedSnapshotState<Object> result = ComposeStateObserver.observeList(
        (SnapshotMutableStateImpl<Object>) SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy()), list, 9);
    MeasureResult measured = new MeasureResult() {
      @Override public int getWidth() { return 100; }
      @Override public int getHeight() { return 100; }
      @Override public Map<AlignmentLine, Integer> getAlignmentLines() { return Collections.emptyMap(); }
      @Override public void placeChildren() { }
    };
    // The measure result is built by reflection. The 12.6 among its arguments is the consumed
    // scroll and must add 13 to offsetX, which starts from 0.
    result.setValue(LazyListMeasureResult.class.getConstructors()[0].newInstance(null, 0, true, 12.6f, measured,
        0f, false, GlobalScope.INSTANCE, DensityKt.Density(1f, 1f), 0L, Collections.emptyList(), 0, 100, 1, false,
        Orientation.Vertical, 0, 0, null));
    assertEquals(13, list.offsetX);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    // The list's scroll entry carries the offset negated, -13, after its number 9.
    awaitEntry("scroll 9 -13 0");
  }

  /**
   * Polls Logger.entries every 20 ms for up to 3 seconds, then asserts, so an entry that never
   * appears fails the test.
   */
  private static void awaitEntry(String entry) throws InterruptedException {
    long end = System.currentTimeMillis() + 3000;
    while (!Logger.entries.contains(entry) && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(Logger.entries.contains(entry));
  }

  @Test
  public void vectorHashFollowsPathDataAndBitmapHasViewportSize() throws Exception {
    PathComponent path = new PathComponent();
    // The vector is a single path from (0, 0) to (20, 20), placed in a group and drawn by a
    // VectorPainter.
    path.setPathData(Arrays.asList(new PathNode.MoveTo(0f, 0f), new PathNode.LineTo(20f, 20f)));
    GroupComponent root = new GroupComponent();
    root.insertAt(0, path);
    VectorPainter painter = new VectorPainter(root);
    // The viewport setter is matched by name prefix. It is given a packed size: the raw float bits
    // of width 24 in the high 32 bits and of height 16 in the low 32 bits.
    for (Method m : VectorPainter.class.getMethods()) {
      if (m.getName().startsWith("setViewportSize")) {
        m.invoke(painter, ((long) Float.floatToRawIntBits(24f) << 32) | (Float.floatToRawIntBits(16f) & 0xffffffffL));
      }
    }

    VectorPainterUtils utils = new VectorPainterUtils();
    int before = utils.hashPainter(painter);
    // Only the path data changes between the two hashes, and the hashes must differ.
    path.setPathData(Arrays.asList(new PathNode.MoveTo(0f, 0f), new PathNode.LineTo(10f, 5f)));
    int after = utils.hashPainter(painter);
    assertNotEquals(0, before);
    assertNotEquals(before, after);

    // At density 1, the bitmap's size follows the 24 by 16 viewport.
    Bitmap bitmap = VectorPainterUtils.renderToBitmap(DensityKt.Density(1f, 1f), LayoutDirection.Ltr, painter);
    assertEquals(24, bitmap.getWidth());
    assertEquals(16, bitmap.getHeight());
  }
}
