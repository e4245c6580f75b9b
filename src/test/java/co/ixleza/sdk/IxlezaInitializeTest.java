/*
 * Runs initialize against the base class's mock back end and checks the three verification
 * outcomes. An enabled config leaves the verifier Waiting and the SDK ready with a postman. A
 * disabled config leaves it Idle, and a 500 answer leaves it Disconnected. Both failure cases wait
 * for the same info log line before reading the state.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 1: initialize sets the SDK up and acts on the website's verification. */
public class IxlezaInitializeTest extends IxlezaTestBase {

  @Test
  public void verifiedWebsiteStartsCollecting() throws Exception {
    initializeVerified();
    // The dispatcher records the path with the version and platform headers, joined by spaces. The
    // site id 4242 therefore appears in the path, followed by 1.0.8 and android.
    assertEquals("/config/4242 1.0.8 android", configRequests.get(0));
    assertEquals(ConnectionState.Waiting.INSTANCE, verifierState());
    assertNotNull(Ixleza.postman);
    assertTrue(Ixleza.isReady());
    // the collector listens to connectivity once verified
    assertFalse(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
  }

  @Test
  public void websiteNotActiveStopsTracking() throws Exception {
    config = "{\"sdkEnabled\":false}";
    Ixleza.getInstance().initialize(app, SITE, false);
    // Waiting for this log line, not polling the state, makes sure the config answer has been
    // handled before the verifier state is read.
    await("not verified", () -> ShadowLog.getLogsForTag("WSDK_INFO").stream()
        .anyMatch(l -> l.msg.contains("Website ID isn't verified")));
    assertEquals(ConnectionState.Idle.INSTANCE, verifierState());
    assertFalse(Ixleza.isReady());
  }

  @Test
  public void failedVerificationLeavesTheStatusUndefined() throws Exception {
    configCode = 500;
    Ixleza.getInstance().initialize(app, SITE, false);
    await("not verified", () -> ShadowLog.getLogsForTag("WSDK_INFO").stream()
        .anyMatch(l -> l.msg.contains("Website ID isn't verified")));
    assertEquals(ConnectionState.Disconnected.INSTANCE, verifierState());
    assertFalse(Ixleza.isReady());
  }
}
