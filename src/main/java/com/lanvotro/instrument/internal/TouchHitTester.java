/*
 * Finds the Compose layout node under a touch. addView registers views weakly; hitTest picks the
 * first registered view that is resumed, shown, contains the raw touch point and whose
 * previousMotionEvent has the same event time as this event. It then converts the MotionEvent to a
 * Compose pointer event and invokes LayoutNode's internal hit-test method by reflection on the
 * view's root. The node behind the last modifier the result yields is wrapped in a TouchedNode,
 * and null is returned at any failure.
 */
package com.lanvotro.instrument.internal;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.MotionEventAdapter;
import androidx.compose.ui.input.pointer.PointerInputEvent;
import androidx.compose.ui.input.pointer.PointerInputEventData;
import androidx.compose.ui.node.HitTestResult;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.NodeCoordinator;
import android.view.ViewGroup;
import androidx.compose.ui.input.pointer.PositionCalculator;
import androidx.compose.ui.node.Owner;
import androidx.compose.ui.platform.ViewRootForTest;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

@SuppressLint("UnsafeOptInUsageError")
public final class TouchHitTester {
    /**
     * Looked up once per instance; when null, every hit test returns null.
     */
    private final Method hitTestMethod;
    /**
     * Used as a weak set: only keys matter, and views drop out once they are garbage collected.
     */
    private final WeakHashMap<ViewGroup, Void> views;
    private final ServiceLocator session;

    public TouchHitTester(ServiceLocator session) {
        this.views = new WeakHashMap<>();
        this.session = session;
        this.hitTestMethod = findHitTestMethod();
    }

    static Method findHitTestMethod() {
        Method method;
        method = null;
        try {
            // Matches a LayoutNode method named hitTest- followed by seven letters, digits, dashes
            // or underscores and then $ui_release.
            method = ReflectionUtils.findMethodMatching(
                "hitTest-[-_a-zA-Z0-9]{7}\\$ui_release", LayoutNode.class);
        } catch (Throwable t) {
            /* Ignore */
        }
        return method;
    }

    /**
     * Any reflection failure, including a null previous event, yields false, so that view is not
     * chosen.
     */
    private static boolean isDuplicateEvent(MotionEvent event, ViewGroup view) {
        try {
            MotionEvent previousEvent = (MotionEvent) ReflectionUtils.readFieldOrNull(
                view, Class.forName("androidx.compose.ui.platform.AndroidComposeView"), "previousMotionEvent");
            return event.getEventTime() == previousEvent.getEventTime();
        } catch (Exception reflectionException) {
            return false;
        }
    }

    private LayoutNode hitTestNode(MotionEvent event, ViewGroup view) {
        if (this.hitTestMethod == null) {
            return null;
        }

        LayoutNode node = null;
        try {
            HitTestResult result = new HitTestResult();
            MotionEventAdapter adapter = new MotionEventAdapter();
            PointerInputEvent pointerInputEvent = adapter.convertToPointerInputEvent$ui_release(event, (PositionCalculator) view);
            // Only the first pointer of the converted event is hit-tested.
            if (pointerInputEvent != null && !pointerInputEvent.getPointers().isEmpty()) {
                PointerInputEventData data = pointerInputEvent.getPointers().iterator().next();
                long position = (long) ReflectionUtils.readField(data, "position");
                LayoutNode root = ((Owner) view).getRoot();
                Method m = this.hitTestMethod;
                if (!root.isAttached()) {
                    return null;
                }

                // Passes the first pointer's position, the result collector and two true flags.
                m.invoke(root, position, result, true, true);
                Modifier.Node modifier = null;

                // Keeps only the last modifier node the result iterates over.
                for (Modifier.Node mod : result) {
                    modifier = mod;
                }

                if (modifier != null) {
                    NodeCoordinator coordinator = modifier.getCoordinator$ui_release();
                    LayoutNode layoutNode = null;
                    if (coordinator != null) {
                        layoutNode = coordinator.getLayoutNode();
                    }
                    node = layoutNode;
                }
            }
        } catch (Throwable t) {
            node = null;
        }

        return node;
    }

    public TouchedNode hitTest(MotionEvent event, TouchSource source, boolean consumed) {
        // Down and up sources are never hit-tested.
        boolean ignoredEvent = source.isDown() || source.isUp();
        if (ignoredEvent) {
            return null;
        }

        if (!session.isTouchTrackingEnabled()) {
            return null;
        }

        ViewGroup view = null;
        for (ViewGroup v : this.views.keySet()) {
            if (v != null && ((ViewRootForTest) v).isLifecycleInResumedState() && v.isShown()) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int w = v.getWidth();
                int h = v.getHeight();
                // Bounds are inclusive: a view at screen x 0 with width 100 accepts rawX 100.
                boolean withinBounds = rawX >= x && rawX <= x + w && rawY >= y && rawY <= y + h;
                if (withinBounds && isDuplicateEvent(event, v)) {
                    view = v;
                    break;
                }
            }
        }

        LayoutNode node = view != null ? hitTestNode(event, view) : null;
        return node != null
            ? (new TouchedNode(node, source, view.hashCode(), consumed))
            : null;
    }

    public void addView(ViewGroup view) {
        this.views.put(view, null);
    }
}
