/*
 * Tests RageDetector, ScrollTracker and TaskRunner under Robolectric. RageDetector gets
 * alternating touch samples: its callback must fire once after enough wide reversals and not at
 * all for narrow ones. ScrollTracker must hold its samples until its Scheduler's 100 ms delay
 * passes on the main looper, then report one batch in density-scaled units. TaskRunner must run
 * background work on another thread, and run main-thread work when the looper reaches it. tearDown
 * stops TaskRunner's static worker looper and clears the field.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureAndTaskTest {

  @After
  public void tearDown() {
    // Quitting the worker's looper safely lets messages that are already due finish, and clearing
    // the field keeps the next test from finding the stopped handler.
    Handler worker = org.robolectric.util.ReflectionHelpers.getStaticField(TaskRunner.class, "workerHandler");
    if (worker != null) {
      worker.getLooper().quitSafely();
      org.robolectric.util.ReflectionHelpers.setStaticField(TaskRunner.class, "workerHandler", null);
    }
  }

  @Test
  public void rapidReversalsFireRageOnce() {
    AtomicInteger rages = new AtomicInteger();
    RageDetector detector = new RageDetector(rages::incrementAndGet);
    for (int i = 0; i < 7; i++) {
      // Samples alternate between two mirrored argument sets, 0,0,100,0 and 100,0,0,0, so each new
      // sample reverses the previous one.
      detector.onSample(i % 2 == 0 ? new TouchSample(0, 0, 100, 0) : new TouchSample(100, 0, 0, 0));
      // Nothing fires for i from 0 to 4. The sample at i = 5 fires rage, and the one at i = 6 does
      // not fire again, so the count stays at 1.
      assertEquals(i < 5 ? 0 : 1, rages.get());
    }
  }

  @Test
  public void smallJitterReversalsDoNotFireRage() {
    AtomicInteger rages = new AtomicInteger();
    RageDetector detector = new RageDetector(rages::incrementAndGet);
    for (int i = 0; i < 12; i++) {
      // The same alternation with 10 in place of 100 must not fire, even over twelve samples.
      detector.onSample(i % 2 == 0 ? new TouchSample(0, 0, 10, 0) : new TouchSample(10, 0, 0, 0));
    }
    assertEquals(0, rages.get());
  }

  @Test
  public void scrollTrackerReportsBatchAfterSchedulerDelay() {
    ScrollTracker tracker = new ScrollTracker("scroll", new Clock(), null,
        new Scheduler(new Handler(Looper.getMainLooper()), 100));
    List<EventParams> batches = new ArrayList<>();
    tracker.setListener(batches::add);
    tracker.addSample(new ScaledTouchSample(0, 0, 0, 300, 0, 0, 1080, 1920));
    tracker.addSample(new ScaledTouchSample(0, 300, 0, 600, 0, 0, 1080, 1920));

    // Nothing is reported after 99 ms; the hundredth millisecond runs the scheduled batch.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
    assertEquals(0, batches.size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals(1, batches.size());
    EventParams p = batches.get(0);
    float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
    assertEquals("scroll", p.get("ev"));
    // Each reported length is divided by the display density: d is 600 and my is 300 before
    // dividing, and ix and ay come from 1080 and 1920.
    assertEquals(600f / density, (Float) p.get("d"), 0.01f);
    assertEquals(300f / density, (Float) p.get("my"), 0.01f);
    assertEquals(1080f / density, (Float) p.get("ix"), 0.01f);
    assertEquals(1920f / density, (Float) p.get("ay"), 0.01f);
  }

  @Test
  public void backgroundTasksRunOffTheMainThread() throws Exception {
    CountDownLatch done = new CountDownLatch(4);
    List<String> threads = java.util.Collections.synchronizedList(new ArrayList<>());
    Runnable r = () -> {
      threads.add(Thread.currentThread().getName());
      done.countDown();
    };
    // This task throws, and the four later tasks must still count down the latch, so one failing
    // background task does not stop the others.
    TaskRunner.runInBackground(() -> { throw new IllegalStateException("swallowed"); });
    TaskRunner.runInBackground(r);
    TaskRunner.executeTask(r::run);
    TaskRunner.postBackground(r);
    TaskRunner.postDelayedBackground(r, 20);
    // Advancing the main looper by 20 ms lets the delayed background post become due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Each recorded thread name must differ from the test's own thread.
    for (String name : threads) {
      assertTrue(name, !name.equals(Thread.currentThread().getName()));
    }
  }

  @Test
  public void mainThreadTasksRunWhenTheLooperReachesThem() {
    List<String> ran = new ArrayList<>();
    TaskRunner.postToMain(() -> ran.add("now"));
    TaskRunner.postMainDelayed(() -> ran.add("later"), 500);
    // postMainDelayed returns a handle that cancel accepts; the cancelled task must not run when
    // 100 ms pass.
    TaskRunner.cancel(TaskRunner.postMainDelayed(() -> ran.add("cancelled"), 100));
    // idle runs the tasks that are already due, so "later" waits until the clock advances 500 ms.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(java.util.Arrays.asList("now"), ran);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(java.util.Arrays.asList("now", "later"), ran);
  }
}
