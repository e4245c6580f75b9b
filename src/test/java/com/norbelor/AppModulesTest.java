/*
 * Tests native modules of the React Native app. It builds every package MainApplication registers
 * against a JsHost and keys the resulting modules by getName. Each test takes a module out of that
 * map and calls its methods with lambdas as callbacks that append to answers. Asynchronous results
 * are awaited by polling while idling the Robolectric main looper. The tests cover the blackbox
 * calls, a signed HTTP post to a MockWebServer, purchase logging read back from ShadowLog, and the
 * screenshot listener's content observer.
 */
package com.norbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.android.volley.NetworkDispatcher;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.norbelor.epsilon.bridge.EpsilonModule;
import com.norbelor.facebook.FacebookModule;
import com.norbelor.iovation.IovationModule;
import com.norbelor.screenshotDetection.ScreenshotListenerModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {

  private JsHost js;
  private final Map<String, NativeModule> modules = new HashMap<>();
  private final List<Object> answers = new ArrayList<>();

  @Before
  public void setUp() {
    js = JsHost.forApp();
    for (com.facebook.react.ReactPackage reactPackage :
        ((MainApplication) RuntimeEnvironment.getApplication()).getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(js)) {
        modules.put(module.getName(), module);
      }
    }
  }

  @Test
  public void blackboxReachesTheSuccessCallbackOfBothModules() {
    ((IovationModule) modules.get("IovationModule")).getBlackBoxData(
        args -> answers.add(args[0]), args -> answers.add("error"));
    ((EpsilonModule) modules.get("EpsilonModule")).getEpsilonData(
        args -> answers.add(args[0]), args -> answers.add("error"), "hash");
    // answers is checked without waiting, so both success callbacks must have run before the calls
    // return.
    assertEquals(2, answers.size());
    assertTrue(answers.get(0).toString().startsWith("0400"));
    assertTrue(answers.get(1).toString().startsWith("0400"));
  }

  @Test
  public void epsilonDeeplinkIsASignedJsonPostAndErrorsReachTheErrorCallback() throws Exception {
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
    // The second response is a 500, so the second call goes through the error callback.
    server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
    server.start();
    String url = server.url("/prod/slClickEvents").toString();
    JavaOnlyMap config = JavaOnlyMap.of("accessKey", "AK", "secretKey", "SK", "region", "us-east-1",
        "url", url, "host", server.getHostName() + ":" + server.getPort());
    EpsilonModule epsilon = (EpsilonModule) modules.get("EpsilonModule");

    epsilon.trackEpsilonAnalyticsForDeeplink(config, JavaOnlyMap.of("clickId", "c1", "count", 3),
        args -> answers.add(args[0]), args -> answers.add("error " + args[0]));
    RecordedRequest request = server.takeRequest();
    assertEquals("POST", request.getMethod());
    // Only clickId reaches the body; the count entry of the map is left out.
    assertEquals("{\"clickId\":\"c1\"}", request.getBody().readUtf8());
    assertEquals("application/json", request.getHeader("Accept"));
    // The header follows AWS Signature Version 4: an 8-digit date in the credential scope, region
    // us-east-1, service execute-api, host and x-amz-date as signed headers, and a 64-hex-digit
    // signature.
    assertTrue(request.getHeader("Authorization").matches("AWS4-HMAC-SHA256 Credential=AK/\\d{8}"
        + "/us-east-1/execute-api/aws4_request, SignedHeaders=host;x-amz-date, Signature=[0-9a-f]{64}"));
    awaitAnswers(1);
    assertEquals("{\"ok\":true}", answers.get(0));
    // Volley dispatcher threads are counted after the first call, so the second call can be shown
    // not to start more of them.
    long dispatchers = volleyDispatchers();

    epsilon.trackEpsilonAnalyticsForDeeplink(config, JavaOnlyMap.of("clickId", "c2"),
        args -> answers.add(args[0]), args -> answers.add("error"));
    awaitAnswers(2);
    assertEquals("error", answers.get(1));
    assertEquals(dispatchers, volleyDispatchers());
    server.shutdown();
  }

  private void awaitAnswers(int count) throws InterruptedException {
    // Polls at most 100 times, 50 ms apart (about 5 s), idling the main looper each time so that
    // callbacks posted to it run. On timeout it returns quietly and leaves the failure to the
    // assertion that follows.
    for (int i = 0; i < 100 && answers.size() < count; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static long volleyDispatchers() {
    // Counts live threads that are Volley NetworkDispatcher instances.
    return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
  }

  @Test
  public void purchaseIsHandedToTheAppEventsLogger() {
    // Debug mode plus the APP_EVENTS logging behaviour make the SDK write app events to the log,
    // where ShadowLog captures them.
    FacebookSdk.setIsDebugEnabled(true);
    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    ((FacebookModule) modules.get("FacebookModule")).logPurchasedEvent("12.5", 2);
    String logged = "";
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      // The messages are joined, so one contains check covers an event even when it is split
      // across entries.
      logged += item.msg;
    }
    // The amount string "12.5" arrives as the number 12.5 in _valueToSum.
    assertTrue(logged, logged.contains("fb_mobile_purchase") && logged.contains("\"_valueToSum\":12.5"));
    assertTrue(logged, logged.contains("\"_eventName\":\"Purchase\""));
  }

  @Test
  public void screenshotsAreReportedOnlyWhileListening() {
    ScreenshotListenerModule listener = (ScreenshotListenerModule) modules.get("ScreenshotListener");
    Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
    listener.startListening();
    // Listening is started twice, yet one change must still produce exactly one event.
    listener.startListening();
    js.getContentResolver().notifyChange(image, null);
    shadowOf(Looper.getMainLooper()).idle();
    listener.stopListening();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
    // This change comes after stopListening and 9 s later on the shadow clock, and it adds no
    // event.
    js.getContentResolver().notifyChange(image, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("onScreenshot"), js.events);
    Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // After stopListening no observer is left on the images URI, and invalidate leaves none
    // either, even while listening.
    assertTrue(shadowOf(js.getContentResolver()).getContentObservers(images).isEmpty());

    listener.startListening();
    listener.invalidate();
    assertTrue(shadowOf(js.getContentResolver()).getContentObservers(images).isEmpty());
  }
}
