package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.ixleza.sdk.di.DefaultServiceLocator;

import org.junit.Test;

/** Jobs 3 and 4: stored events are uploaded and deleted; a due metrics report is stored. */
public class IxlezaUploadTest extends IxlezaTestBase {

  @Test
  public void storedEventsAreUploadedThenDeletedAndKeptOnServerError() {
    Ixleza sdk = initializeVerified();
    sdk.trackAddToCart("p-1");
    await("add to cart stored after a failed upload", () -> stored().contains("add to cart") && !posts.isEmpty());
    await("failure counted", () -> "0, 1".equals(prefs().getString("wdk_post_result", "")));
    assertTrue(posts.get(0).startsWith("/v2/track "));
    assertTrue(stored().contains("visit"));

    // the failure is counted once the POST has ended, so no send is in flight when the next event is
    // tracked (an event sent at once during a POST waits for the SDK's 60-second timer)
    trackCode = 200;
    sdk.trackExistingLoggedIn("ann@example.com");
    await("sent, counted and deleted", () -> stored().isEmpty()
        && prefs().getString("wdk_post_result", "").matches("[1-9]\\d*, 1"));
    assertTrue(posts.toString(), posts.stream().anyMatch(p -> p.contains("\"add to cart\"") && p.contains("\"user\"")));
  }

  @Test
  public void aDueMetricsReportIsStoredAfterAnUpload() {
    trackCode = 200;
    prefs().edit().putLong("wdk_metric_time", 1L).commit();
    Ixleza sdk = initializeVerified();
    sdk.trackAddToCart("p-1");
    await("heartbeat stored", () -> stored().contains("heartbeat"));
    assertEquals("true", attribute("heartbeat", "app_metrics:maidtracking"));
    assertEquals("false", attribute("heartbeat", "device_metrics:maidaccess"));
    assertEquals("{ success: 1, failed: 0 }", attribute("heartbeat", "user_metrics:postresults"));
    assertEquals(0L, prefs().getLong("wdk_metric_time", 0L));
  }

  @Test
  public void aFailedHeartbeatLeavesLaterOnesToBeSent() {
    PageUpdater heartbeats = new DefaultServiceLocator(app, "heartbeat").getPageUpdater();
    Page page = new Page(SITE);
    // the first heartbeat is answered with 500; a later page update sends one again
    await("heartbeat sent again", () -> {
      heartbeats.updatePage(page);
      return posts.stream().filter(p -> p.contains("unsupportedosversion")).count() >= 2;
    });
  }
}
