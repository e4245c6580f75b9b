package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotMutableStateImpl;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.graphics.vector.GroupComponent;
import androidx.compose.ui.graphics.vector.PathComponent;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.compose.ui.graphics.vector.VectorPainter;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.unit.DensityKt;
import androidx.compose.ui.unit.LayoutDirection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Compose tracking jobs on real Compose runtime and UI objects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTrackingTest {

  @After
  public void resumeReplay() throws Exception {
    Field paused = ReplayManager.class.getDeclaredField("paused");
    paused.setAccessible(true);
    paused.setBoolean(null, false);
    ServiceLocator.instance().setComposeNodeTracker(null);
  }

  @Test
  public void stateWritesReachTheListenerButNotWhileReplayIsPaused() {
    List<Object> seen = new ArrayList<>();
    ObservedMutableIntState page = new ObservedMutableIntState(SnapshotIntStateKt.mutableIntStateOf(1));
    page.setListener(seen::add);
    page.setIntValue(4);
    assertEquals(4, page.getIntValue());

    @SuppressWarnings("unchecked")
    SnapshotMutableStateImpl<String> text =
        (SnapshotMutableStateImpl<String>) SnapshotStateKt.mutableStateOf("a", SnapshotStateKt.structuralEqualityPolicy());
    ObservedSnapshotState<String> observed = new ObservedSnapshotState<>(text);
    observed.setListener(seen::add);
    observed.setValue("b");
    assertEquals("b", observed.getValue());
    assertEquals(Arrays.asList(4, "b"), seen);

    ReplayManager.disableReplay();
    page.setValue(9);
    assertEquals(9, page.getIntValue());
    assertEquals(2, seen.size());
  }

  @Test
  public void pagerPageReachesTheScrollReportAndRescan() throws Exception {
    ComposeNodeTracker tracker =
        new ComposeNodeTracker(null, new EventBus(), new Clock(), new EventWriter(), ServiceLocator.instance());
    ServiceLocator.instance().setComposeNodeTracker(tracker);
    LayoutNode pagerNode = new LayoutNode(false, 0);
    pagerNode.insertAt$ui_release(0, new LayoutNode(false, 0));
    ScrollableNode pager = new ScrollableNode(pagerNode);
    pager.pageWidth = 400;

    ObservedMutableIntState page = ComposeStateObserver.observePager(
        SnapshotIntStateKt.mutableIntStateOf(0), pager, 7, ComposeNodeTracker.PagerMode.PAGER_1_7);
    page.setIntValue(2);

    assertEquals(800, pager.getIndex());
    assertTrue(pager.isScrolling());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    assertFalse(pager.isScrolling());
    long end = System.currentTimeMillis() + 3000;
    while (!Logger2.entries.contains("scroll 7 0 0") && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(Logger2.entries.contains("scroll 7 0 0"));
  }

  @Test
  public void vectorHashFollowsPathDataAndBitmapHasViewportSize() throws Exception {
    PathComponent path = new PathComponent();
    path.setPathData(Arrays.asList(new PathNode.MoveTo(0f, 0f), new PathNode.LineTo(20f, 20f)));
    GroupComponent root = new GroupComponent();
    root.insertAt(0, path);
    VectorPainter painter = new VectorPainter(root);
    for (Method m : VectorPainter.class.getMethods()) {
      if (m.getName().startsWith("setViewportSize")) {
        m.invoke(painter, ((long) Float.floatToRawIntBits(24f) << 32) | (Float.floatToRawIntBits(16f) & 0xffffffffL));
      }
    }

    VectorPainterUtils utils = new VectorPainterUtils();
    int before = utils.hashPainter(painter);
    path.setPathData(Arrays.asList(new PathNode.MoveTo(0f, 0f), new PathNode.LineTo(10f, 5f)));
    int after = utils.hashPainter(painter);
    assertNotEquals(0, before);
    assertNotEquals(before, after);

    Bitmap bitmap = VectorPainterUtils.renderToBitmap(DensityKt.Density(1f, 1f), LayoutDirection.Ltr, painter);
    assertEquals(24, bitmap.getWidth());
    assertEquals(16, bitmap.getHeight());
  }
}
