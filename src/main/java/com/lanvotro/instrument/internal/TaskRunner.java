package com.lanvotro.instrument.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanvotro.instrument.internal.BackgroundWork.BackgroundTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
  /**
   * Six worker threads run runInBackground tasks in parallel, in no fixed order.
   */
  private static final ExecutorService workerPool = Executors.newFixedThreadPool(6);
  /**
   * One thread runs BackgroundTasks one after another, in submission order.
   */
  private static final ExecutorService serialPool = Executors.newSingleThreadExecutor();
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  private static Handler workerHandler;

  static void cancel(SafeRunnable r) {
    mainHandler.removeCallbacks(r);
  }

  public static void executeTask(BackgroundTask r) {
    serialPool.execute(r);
  }

  public static void runInBackground(Runnable r) {
    workerPool.execute(new SafeRunnable(r));
  }

  public static synchronized void postDelayedBackground(Runnable r, int delay) {
    // The handler thread is created lazily, once.
    if (workerHandler == null) {
      HandlerThread thread = new HandlerThread("HandlerThread");
      thread.start();
      workerHandler = new Handler(thread.getLooper());
    }
    // The delay is in milliseconds.
    workerHandler.postDelayed(new SafeRunnable(r), delay);
  }

  public static boolean isMainThread() {
    // Matches the thread name only, not the Looper.
    return Thread.currentThread().getName().equals("main");
  }

  public static SafeRunnable postMainDelayed(Runnable r, int delay) {
    SafeRunnable safeRunnable = new SafeRunnable(r);
    // The returned wrapper is what cancel() needs, because removeCallbacks matches this object and
    // not the raw Runnable.
    mainHandler.postDelayed(safeRunnable, delay);
    return safeRunnable;
  }

  public static synchronized void postBackground(Runnable r) {
    if (workerHandler == null) {
      HandlerThread thread = new HandlerThread("HandlerThread");
      thread.start();
      workerHandler = new Handler(thread.getLooper());
    }
    workerHandler.post(new SafeRunnable(r));
  }

  public static void postToMain(Runnable r) {
    mainHandler.post(new SafeRunnable(r));
  }

  /**
   * Swallows every Throwable so a failing task cannot kill a pool thread or the looper.
   */
  public final static class SafeRunnable implements Runnable {
    private final Runnable task;
    public SafeRunnable(Runnable r) {
      this.task = r;
    }
    @Override
    final public void run() {
      try {
        task.run();
      } catch (Throwable ignored) {
      }
    }
  }
}
