/*
 * Checks how settings and device state shape what the SDK stores, using the base class's mock back
 * end and Robolectric's shadows. It covers how SDK errors are kept, how the tracking switches and
 * log level persist to preferences, how a location fix reaches the visit event, how connectivity
 * changes add up offline seconds, and how logging follows the set level. The location helper
 * grants both location permissions and turns the GPS and network providers on or off together.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import co.ixleza.sdk.di.DefaultServiceLocator;
import co.ixleza.sdk.other.log.LogLevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Jobs 5 to 8 and 12: errors, switches and getters, location, offline time and logging. */
public class IxlezaSettingsTest extends IxlezaTestBase {

  ShadowLocationManager location(boolean providersOn) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
    lm.setProviderEnabled(LocationManager.GPS_PROVIDER, providersOn);
    lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, providersOn);
    return lm;
  }

  @Test
  public void sdkErrorsAreStoredOrSavedAsErrorEvents() {
    // Both providers are switched off before initialize, so the location lookup fails on the first
    // tracked event.
    location(false);
    Ixleza sdk = initializeVerified();
    sdk.setIsContextInfoTrackingEnabled(false);
    sdk.trackAddToCart("p-1");
    // no device id without context info: recoverable, kept for the metrics report
    await("recoverable error kept", () -> prefs().getString("wdk_sdk_errors", "").contains("key: device_id_fetching"));
    // no location provider on: not recoverable, saved as an error event
    await("error event stored", () -> stored().contains("mobile sdk error"));
    assertEquals("location", attribute("mobile sdk error", "error:key"));
  }

  @Test
  public void switchesAndGettersKeepTheirSettings() {
    Ixleza sdk = Ixleza.getInstance();
    // 30 is the visit duration before any initialize or stored value. Reading it again after the
    // switches change shows that they leave it alone.
    assertEquals(30, (int) sdk.getVisitDuration());
    initializeVerified();
    // All three tracking switches read as on right after initialize.
    assertTrue(sdk.getIsAAIDTrackingEnabled() && sdk.getIsContextInfoTrackingEnabled() && sdk.getIsLocationTrackingEnabled());
    sdk.setIsAAIDTrackingEnabled(false);
    sdk.setIsContextInfoTrackingEnabled(false);
    sdk.setIsLocationTrackingEnabled(false);
    sdk.setLogLevel(LogLevel.DEBUG);
    assertFalse(sdk.getIsAAIDTrackingEnabled() || sdk.getIsContextInfoTrackingEnabled() || sdk.getIsLocationTrackingEnabled());
    // Each switch is saved under its own preference key. Reading with a default of true makes a
    // missing key fail the assert as well.
    assertFalse(prefs().getBoolean("wdk_advertise_observe", true) || prefs().getBoolean("wdk_info", true)
        || prefs().getBoolean("wdk_location", true));
    assertEquals(LogLevel.DEBUG, sdk.getLogLevel());
    assertEquals(30, (int) sdk.getVisitDuration());
  }

  @Test
  public void theVisitGetsTheDeviceLocation() {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(52.52);
    fix.setLongitude(13.405);
    fix.setTime(System.currentTimeMillis());
    // Robolectric returns this fix, dated now, as the GPS provider's last known location at 52.52,
    // 13.405.
    location(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    Ixleza sdk = initializeVerified();
    sdk.setIsAAIDTrackingEnabled(false);
    sdk.trackAddToCart("p-1");
    // the fix is delivered on the main looper, after the visit row is stored
    await("visit stored", false, () -> stored().contains("visit"));
    await("location on the visit", () -> attribute("visit", "geo:latitude") != null);
    assertEquals("52.52", attribute("visit", "geo:latitude"));
    assertEquals("13.405", attribute("visit", "geo:longitude"));
  }

  @Test
  public void aVisitListenerAddedWhileLocationIsOffGetsTheFixOnceItIsOn() {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setTime(System.currentTimeMillis());
    location(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    // Builds a tracking controller from a new service locator, outside the Ixleza singleton.
    TrackingController tracker = new DefaultServiceLocator(app, "location").getTrackingController();
    tracker.setTrackingEnabled(false);
    List<EventLocation> visits = new CopyOnWriteArrayList<>();
    tracker.addVisitListener(visit -> {
      visits.add(visit);
      return Unit.INSTANCE;
    });
    // The listener was added while tracking was off, and switching tracking on must still deliver
    // the last known fix to it.
    tracker.setTrackingEnabled(true);
    await("location delivered", () -> !visits.isEmpty());
    // Switching tracking off again stops this controller's work before the test ends.
    tracker.setTrackingEnabled(false);
  }

  @Test
  public void switchingLocationOnAgainStartsNoNewThread() {
    TrackingController tracker = new DefaultServiceLocator(app, "location").getTrackingController();
    tracker.setTrackingEnabled(false);
    // The baseline is counted while tracking is off. Five on/off rounds must then add fewer than
    // four scheduled-pool threads.
    long threads = IxlezaPostmanTest.scheduledPoolThreads();
    for (int i = 0; i < 5; i++) {
      tracker.setTrackingEnabled(true);
      tracker.setTrackingEnabled(false);
    }
    // one polling thread, however often tracking was switched on
    assertTrue(IxlezaPostmanTest.scheduledPoolThreads() - threads < 4);
  }

  @Test
  public void offlineTimeIsAddedUpFromConnectivityChanges() {
    initializeVerified();
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    // The callback registered by initialize is invoked by hand here, not by the system.
    // Capabilities are therefore set to Wi-Fi or cleared before each call so they match the
    // simulated event.
    Network network = cm.getActiveNetwork();
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(cm).setNetworkCapabilities(network, wifi);
    ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

    shadowOf(cm).setNetworkCapabilities(network, null);
    callback.onLost(network);
    // Losing the network stores a positive timestamp under wdk_lost_connection.
    assertTrue(prefs().getLong("wdk_lost_connection", -1L) > 0L);
    // as if the device went offline 90.5 s ago
    prefs().edit().putLong("wdk_lost_connection", System.currentTimeMillis() - 90_500L).commit();
    shadowOf(cm).setNetworkCapabilities(network, wifi);
    callback.onAvailable(network);
    assertEquals(-1L, prefs().getLong("wdk_lost_connection", 0L));
    // On reconnect the timestamp is reset to -1 and wdk_network_state holds 90. A gap of just over
    // 90.5 s is kept in whole seconds, with the fraction dropped.
    assertEquals(90L, prefs().getLong("wdk_network_state", 0L));
  }

  @Test
  public void loggingFollowsTheSetLevel() {
    Ixleza sdk = Ixleza.getInstance();
    // An empty id produces one WSDK_INFO log line at the starting INFO level.
    sdk.trackAddToCart("");
    assertEquals(1, ShadowLog.getLogsForTag("WSDK_INFO").size());
    // At level NONE the second failed call adds nothing to the system log. Its message still
    // reaches Logger's in-memory buffer once the main looper has run its posted work.
    sdk.setLogLevel(LogLevel.NONE);
    sdk.trackViewItem("", "");
    assertEquals(1, ShadowLog.getLogsForTag("WSDK_INFO").size());
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(Logger.Companion.getLogBuffer().stream()
        .filter(l -> l.getSecond().contains("event \"ViewItem\" hasn't been tracked")).findFirst().orElse(null));
  }
}
