/*
 * Exercises the collector's storage and network parts one at a time against the base class's mock
 * HTTPS back end. It covers the SQLite event keeper's sent-marking and its handling of a slow
 * open, the error recorder, and the HTTP sender's timeout on a config request that never gets an
 * answer. It also counts the scheduled-pool threads left after many sends. The settings tests
 * reuse scheduledPoolThreads.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import co.ixleza.sdk.di.DefaultServiceLocator;
import co.ixleza.sdk.postman.keeper.SqliteEventKeeper;
import co.ixleza.sdk.postman.metricService.MetricRecorder;
import co.ixleza.sdk.postman.pusher.builder.HttpSender;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;

/** The collector's parts: the event keeper, the error store, the HTTP sender and the send timer. */
public class IxlezaPostmanTest extends IxlezaTestBase {

  /**
   * Builds a keeper on its own database file, with the given executor doing the open and the given
   * open timeout in milliseconds. Callers then wait for INITIALIZED, because the open runs on that
   * executor.
   */
  SqliteEventKeeper keeper(ExecutorService opener, long timeoutMillis) {
    SqliteEventKeeper keeper = new SqliteEventKeeper(new DefaultServiceLocator(app, "keeper.db"), opener, timeoutMillis);
    keeper.open();
    return keeper;
  }

  static EventEntity event(long sequenceId) {
    HashMap<String, String> attributes = new HashMap<>();
    attributes.put("item:id", "p-" + sequenceId);
    return new EventEntity(null, 1L, SITE, "view item", "d-1", "android", SendStatus.PENDING, 1L, 1L, sequenceId,
        attributes, false);
  }

  @Test
  public void onlyTheSentEventsAndTheirAttributesAreDeleted() {
    SqliteEventKeeper keeper = keeper(Executors.newSingleThreadExecutor(), 5000L);
    await("keeper open", () -> keeper.getState() == SdkState.INITIALIZED);
    for (long seq = 1; seq <= 3; seq++) keeper.saveEvent(event(seq), r -> Unit.INSTANCE);
    // Marks ids "3" and "1", given as strings and out of order. With events saved in order 1 to 3,
    // only sequence 2 and its attribute p-2 should remain after the delete.
    keeper.markEventsSent(Arrays.asList("3", "1"));
    keeper.deleteSentEvents();
    List<EventEntity> left = keeper.loadEvents();
    assertEquals(1, left.size());
    assertEquals(2L, left.get(0).getSequenceId());
    assertEquals("p-2", left.get(0).getAttributes().get("item:id"));
  }

  @Test
  public void eventsHeldPastTheOpenTimeoutAreStoredAndAnsweredOnce() throws Exception {
    ExecutorService opener = Executors.newSingleThreadExecutor();
    CountDownLatch slowOpen = new CountDownLatch(1);
    // Blocks the single opener thread until the latch opens. The keeper's open therefore queues
    // behind this task, and the 50 ms timeout expires first.
    opener.execute(() -> {
      try {
        slowOpen.await();
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    });
    SqliteEventKeeper keeper = keeper(opener, 50L);
    AtomicInteger answers = new AtomicInteger();
    keeper.saveEvent(event(1), r -> {
      answers.incrementAndGet();
      return Unit.INSTANCE;
    });
    // After the timeout the keeper reports FAILED_INITIALIZATION and has already answered the held
    // save exactly once.
    await("open timed out", () -> keeper.getState() == SdkState.FAILED_INITIALIZATION && answers.get() == 1);
    slowOpen.countDown();
    // the open and the storing of held events run on the opener before this task
    opener.submit(() -> null).get(60, TimeUnit.SECONDS);
    // The late open returns the keeper to INITIALIZED and stores the held event, but does not
    // answer it a second time.
    assertEquals(SdkState.INITIALIZED, keeper.getState());
    assertEquals(1, keeper.loadEvents().size());
    assertEquals(1, answers.get());
  }

  @Test
  public void recoverableErrorsReadBackAsRecorded() {
    MetricRecorder metrics = new MetricRecorder(new DefaultServiceLocator(app, "metrics.db"));
    // Three identical errors give three saved entries, so repeats are not merged. Each entry is
    // saved as text that starts with its key.
    for (int i = 0; i < 3; i++) metrics.reportError(new SdkError.DeviceIdFetchError());
    assertEquals(3, metrics.loadSavedErrors().size());
    for (String error : metrics.loadSavedErrors()) assertTrue(error, error.startsWith("{key: device_id_fetching; "));
  }

  @Test
  public void aConfigRequestNeverAnsweredTimesOut() throws Exception {
    configGate = new CountDownLatch(1);
    // configGate with a count of 1 holds the dispatcher on the config path, so this request gets
    // no answer until the finally block opens the gate.
    URL url = new URL("https://127.0.0.1:" + server.getPort() + "/config/" + SITE);
    Future<?> request = Executors.newSingleThreadExecutor().submit(() -> new HttpSender().fetchConfig(url, "1.0.8"));
    try {
      request.get(60, TimeUnit.SECONDS);
      fail("answered");
    } catch (ExecutionException e) {
      // The Future wraps the failure in ExecutionException, and the SocketTimeoutException sits
      // one level below the sender's own exception.
      assertTrue(e.getCause().getCause() instanceof SocketTimeoutException);
    } finally {
      // Releases the dispatcher thread that is still waiting on the gate, whatever the outcome of
      // the request.
      configGate.countDown();
    }
  }

  /** Threads of scheduled pools (the send timer's among them), idle or not. */
  static long scheduledPoolThreads() {
    // Counts live threads whose stack contains ScheduledThreadPoolExecutor's delayed work queue,
    // where its pool threads wait. The count covers every such pool in the JVM, so callers compare
    // differences, not absolute numbers.
    return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
        .anyMatch(frame -> frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue"))).count();
  }

  @Test
  public void eventsSentAtOnceKeepOneTimerThread() {
    Ixleza sdk = initializeVerified();
    sdk.trackExistingLoggedIn("ann@example.com");
    await("first login stored", () -> stored().contains("user"));
    // The baseline is taken after the first login, so any timer started for it is already counted.
    // Ten more logins make 11 stored user events and must add fewer than five threads.
    long threads = scheduledPoolThreads();
    for (int i = 0; i < 10; i++) sdk.trackExistingLoggedIn("ann@example.com");
    await("logins stored", () -> Collections.frequency(stored(), "user") == 11);
    assertTrue(scheduledPoolThreads() - threads < 5);
  }
}
