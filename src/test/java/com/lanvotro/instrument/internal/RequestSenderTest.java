/*
 * Tests RequestSender and the offline UploadQueue against a local MockWebServer. configure builds
 * a RemoteConfig whose report and sync URLs point at that server and registers it on the
 * ServiceLocator singleton. Only then does it call RequestSender.configure, and that order must be
 * kept. Each test sends through the static sender and reads what reached the server with take. It
 * then compares the query parameters sorted by name. The receiver records the answer and releases
 * a latch, because the answer may arrive after sendRequest has returned.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
  private final MockWebServer server = new MockWebServer();
  /**
   * This is the shared ServiceLocator's queue, the same one the sender fills while offline.
   */
  private final UploadQueue queue = ServiceLocator.getInstance().getUploadQueue();
  private final CountDownLatch answered = new CountDownLatch(1);
  private final AtomicReference<String> answer = new AtomicReference<>();
  private final ValueReceiver<String> receiver = v -> {
    answer.set(v);
    answered.countDown();
  };

  @Before
  public void setUp() throws Exception {
    // The server binds to loopback on a free port, since port 0 lets the system choose one.
    server.start(InetAddress.getByName("127.0.0.1"), 0);
  }

  @After
  public void tearDown() throws Exception {
    Settings.offlineMode = false;
    ServiceLocator.getInstance().setIntegration(null);
    server.shutdown();
  }

  /** Configures the sender through a RemoteConfig, as the SDK does. */
  private void configure(String extra) throws Exception {
    ServiceLocator.getInstance().setIntegration(new ServiceLocator.Integration("", false));
    // A non-empty extra must end with a comma, because it is pasted in front of server_config
    // inside the same JSON object.
    RemoteConfig rc = new RemoteConfig("{" + extra + "\"server_config\":{\"reportURL\":\""
        + server.url("/report") + "\",\"syncURL\":\"" + server.url("/sync") + "\"}}",
        RemoteConfigTest.APP, new MaskingRules(), ServiceLocator.getInstance());
    ServiceLocator.getInstance().setRemoteConfig(rc);
    RequestSender.configure("proj", null);
  }

  private static Payload payload(String body, String id) {
    return new Payload() {
      @Override public byte[] toBytes() {
        return body.getBytes(StandardCharsets.UTF_8);
      }

      @Override public String getRequestId() {
        return id;
      }
    };
  }

  private static EventRequest request() {
    EventRequest r = new EventRequest("uh", "tab1", "hit1");
    r.sessionCookie = "sc";
    r.userCookie = "uc";
    return r;
  }

  private RecordedRequest take() throws InterruptedException {
    // Waits up to 10 s; a null result fails here with a message instead of causing a
    // NullPointerException later.
    RecordedRequest r = server.takeRequest(10, TimeUnit.SECONDS);
    assertTrue("no request reached the server", r != null);
    return r;
  }

  private static Map<String, String> query(RecordedRequest r) {
    HttpUrl url = r.getRequestUrl();
    Map<String, String> q = new TreeMap<>();
    // A TreeMap sorts the parameters by name, so toString gives a fixed order to compare against;
    // a repeated parameter keeps only its first value.
    for (String name : url.queryParameterNames()) q.put(name, url.queryParameter(name));
    return q;
  }

  @Test
  public void sendRequestPostsTheReportAndHandsBackTheAnswer() throws Exception {
    configure("");
    server.enqueue(new MockResponse().setBody("ok-answer"));
    RequestSender.sendRequest(request(), payload("body-1", "req-1"), false, true, receiver);

    RecordedRequest r = take();
    assertEquals("POST", r.getMethod());
    assertEquals("/report", r.getRequestUrl().encodedPath());
    Map<String, String> q = query(r);
    // v is only checked to be 13 digits and is then removed, so the remaining parameters can be
    // compared exactly.
    assertTrue(q.remove("v").matches("\\d{13}"));
    // The request's fields show up as u, t, H, s and U (uh, tab1, hit1, sc, uc), and the payload's
    // request id shows up as r.
    assertEquals("{H=hit1, Q=2, T=B, U=uc, c=6, r=req-1, s=sc, t=tab1, u=uh, z=1}", q.toString());
    assertEquals("Android", r.getHeader("osType"));
    assertEquals("android", r.getHeader("qmnative"));
    assertEquals("deflate", r.getHeader("Content-Encoding"));
    assertEquals("body-1", r.getBody().readUtf8());
    assertTrue(answered.await(10, TimeUnit.SECONDS));
    assertEquals("ok-answer", answer.get());
  }

  @Test
  public void sendBeaconPostsToTheSyncUrl() throws Exception {
    configure("");
    RequestSender.sendBeacon("uh", "dc1", "beacon-msg", 1234L);

    RecordedRequest r = take();
    assertEquals("POST", r.getMethod());
    assertEquals("/sync", r.getRequestUrl().encodedPath());
    // The beacon's arguments appear as u, X and v, with v exactly as passed (1234); beacons carry
    // no osType header.
    assertEquals("{Q=1, T=B, X=dc1, Y=1, u=uh, v=1234, z=1}", query(r).toString());
    assertNull(r.getHeader("osType"));
    assertEquals("beacon-msg", r.getBody().readUtf8());
  }

  @Test
  public void offlineRequestsAreQueuedAndFlushedWithTheCurrentCookies() throws Exception {
    // The config itself turns offline mode on, so both sends land in the queue and nothing reaches
    // the server.
    configure("\"offline\":{\"enabled\":true},");
    RequestSender.sendRequest(request(), payload("body-1", "req-1"), false, false, receiver);
    RequestSender.sendBeacon("uh", "dc1", "beacon-msg", 1234L);
    assertEquals(2, queue.size());
    assertEquals(0, server.getRequestCount());

    // One response is enqueued for each of the two requests about to be flushed.
    server.enqueue(new MockResponse().setBody("later"));
    server.enqueue(new MockResponse().setBody("later"));
    Settings.offlineMode = false;
    // flush sends the queued items with the session, user and hit values given here, replacing the
    // ones the request was created with: sc, uc and hit1 become s2, U2 and H2.
    queue.flush("s2", "U2", "H2");
    assertEquals(0, queue.size());

    Map<String, RecordedRequest> byPath = new TreeMap<>();
    // The two requests are keyed by path, so the checks do not depend on which one arrives first.
    for (int i = 0; i < 2; i++) {
      RecordedRequest r = take();
      byPath.put(r.getRequestUrl().encodedPath(), r);
    }
    RecordedRequest report = byPath.get("/report");
    Map<String, String> q = query(report);
    q.remove("v");
    assertEquals("{H=H2, T=B, U=U2, c=6, r=req-1, s=s2, t=tab1, u=uh, z=1}", q.toString());
    assertEquals("body-1", report.getBody().readUtf8());
    assertEquals("beacon-msg", byPath.get("/sync").getBody().readUtf8());
    assertTrue(answered.await(10, TimeUnit.SECONDS));
    assertEquals("later", answer.get());
  }

  @Test
  public void queuedRequestWithoutSessionStartIsFlushedWithoutHitId() throws Exception {
    configure("\"offline\":{\"enabled\":true},");
    // Here disableSessionStart is true and no receiver is given.
    RequestSender.sendRequest(request(), payload("b", "req-2"), true, false, null);
    Settings.offlineMode = false;
    queue.flush("s2", "U2", "H2");

    Map<String, String> q = query(take());
    assertEquals("s2", q.get("s"));
    assertNull("a request sent with disableSessionStart must not start a session", q.get("H"));
  }
}
