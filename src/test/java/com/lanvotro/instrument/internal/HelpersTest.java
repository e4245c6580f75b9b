/*
 * Unit tests under Robolectric for small internal helpers: Brotli decoding of okio buffers, the
 * root check's report, reflection helpers, endpoint URL building, session ids, display stats
 * formatting and a rolling average. The root check test shares the static Diagnostics.reported
 * list with the code under test. tearDown therefore clears that list after every test while
 * holding the Diagnostics class lock, and the test holds the same lock when it reads the list.
 * Outer and Inner give the reflection helpers a private field chain, a null link and a private
 * static method to work on.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

  /** WBITS=16, an uncompressed meta-block of "hi" (MLEN-1 = 1 in 4 nibbles), then ISLAST+ISLASTEMPTY. */
  private static final byte[] BROTLI_HI = {0x10, 0x00, 0x10, 'h', 'i', 0x03};

  static class Inner {
    private final String value = "deep";
  }

  static class Outer {
    private final Inner inner = new Inner();
    /**
     * Left null so readFieldOrNull can be shown to stop at a null link in the chain and return
     * null instead of throwing.
     */
    private final Inner missing = null;

    /**
     * Private and static, so invokeMethod is called with a null receiver, and findMethodMatching
     * has to find a non-public declared method.
     */
    private static int twice(int v) {
      return v * 2;
    }
  }

  @After
  public void tearDown() {
    synchronized (Diagnostics.class) {
      Diagnostics.reported.clear();
    }
  }

  @Test
  public void brotliBufferIsDecoded() {
    assertEquals("hi", BrotliUtils.decompressBrotli(new Buffer().write(BROTLI_HI)).readUtf8());
    // A one-byte stream yields an empty buffer rather than an error.
    assertEquals(0, BrotliUtils.decompressBrotli(new Buffer().write(new byte[] {0x06})).size());
  }

  @Test
  public void brokenBrotliBufferGivesWhatWasDecodedBeforeTheError() {
    // Copying only the first 4 of the 6 bytes cuts the stream before its meta-block is complete;
    // decompressBrotli still returns a buffer instead of throwing, and here that buffer is empty.
    byte[] truncated = java.util.Arrays.copyOf(BROTLI_HI, 4);
    Buffer out = BrotliUtils.decompressBrotli(new Buffer().write(truncated));
    assertEquals("", out.readUtf8());
  }

  @Test
  public void rootCheckReportsOnlyWhenWhichSuAnswers() throws Exception {
    // Asks the host whether su is on the PATH, so the expected count (1 or 0) matches the machine
    // running the test; which prints a line only when it finds the program.
    Process which = new ProcessBuilder("which", "su").start();
    boolean suOnPath;
    try (BufferedReader r = new BufferedReader(new InputStreamReader(which.getInputStream()))) {
      suOnPath = r.readLine() != null;
    }
    RootDetector.detect();
    // The report arrives asynchronously, so the loop polls every 20 ms until something is reported
    // or the deadline passes: 10 s when a report is expected, 2 s to confirm that none comes.
    long deadline = System.currentTimeMillis() + (suOnPath ? 10000 : 2000);
    while (System.currentTimeMillis() < deadline && Diagnostics.reported.isEmpty()) {
      Thread.sleep(20);
    }
    synchronized (Diagnostics.class) {
      assertEquals(suOnPath ? 1 : 0, Diagnostics.reported.size());
      if (suOnPath) {
        // When a report is made, it is a single Object[] holding exactly these three values.
        assertArrayEquals(new Object[] {-43, "", null}, Diagnostics.reported.get(0));
      }
    }
  }

  @Test
  public void reflectionHelpersFollowFieldsAndInvokeMethods() throws Exception {
    Outer outer = new Outer();
    assertEquals("deep", ReflectionUtils.readField(outer, "inner", "value"));
    assertNull(ReflectionUtils.readFieldOrNull(outer, "inner", "nope"));
    assertNull(ReflectionUtils.readFieldOrNull(outer, "missing", "value"));
    // The first argument is a regular expression matched against method names, so "tw.*" finds
    // twice.
    Method m = ReflectionUtils.findMethodMatching("tw.*", Outer.class);
    assertEquals("twice", m.getName());
    Integer result = ReflectionUtils.invokeMethod("twice", Outer.class, null, Integer.valueOf(21));
    assertEquals(Integer.valueOf(42), result);
    // A String argument does not fit twice(int), so invokeMethod returns null instead of throwing.
    assertNull(ReflectionUtils.invokeMethod("twice", Outer.class, null, (Object) "21"));
  }

  @Test
  public void valueHelpers() {
    // While serverUrl is null, both URLs are built on the fixed host with the key as a path
    // segment, and a session id of 0 gives an empty string.
    EndpointUrls urls = new EndpointUrls("key", null, "https://fallback/");
    assertEquals("https://rl.lanvotro.com/key/hash-check", urls.hashCheckUrl());
    assertEquals("https://rl.lanvotro.com/key/7", urls.sessionUrl(7L));
    assertEquals("", urls.sessionUrl(0L));
    // Once serverUrl is set, hashCheckUrl switches to the constructor's third argument, not to
    // serverUrl itself.
    urls.serverUrl = "https://server/";
    assertEquals("https://fallback/hash-check", urls.hashCheckUrl());

    SessionIds ids = new SessionIds();
    // An update with both values still leaves the ids invalid; a second update, here with nulls,
    // keeps the stored name and token and makes isValid true.
    ids.update("name", "token");
    assertFalse(ids.isValid());
    ids.update(null, null);
    assertEquals("name", ids.getName());
    assertEquals("token", ids.getToken());
    assertTrue(ids.isValid());

    DisplayStats stats = new DisplayStats();
    stats.setColor(0xFF00FF00);
    // The colour is printed as eight uppercase hex digits (0xFF00FF00 gives #FF00FF00); unset
    // fields print as 0, null or bw0.
    assertEquals("c=#FF00FF00 br=0 brii=null bw0 gC=null", stats.toString());

    RollingAverage avg = new RollingAverage();
    // An empty average reports 0 instead of dividing by zero.
    assertEquals(0, avg.average());
    // Twenty-one values overflow the window by one, so the oldest value, 1, drops out.
    for (int i = 1; i <= 21; i++) {
      avg.add(i);
    }
    assertEquals(12, avg.average()); // 2..21 -> 11.5 rounds to 12
  }
}
