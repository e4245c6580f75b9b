package co.ixleza.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import co.ixleza.sdk.other.log.LogLevel;
import co.ixleza.sdk.postman.Postman;
import co.ixleza.sdk.postman.info.ContextInfoProvider;
import co.ixleza.sdk.postman.keeper.SqliteEventKeeper;
import co.ixleza.sdk.postman.pusher.impl.EventPusher;
import co.ixleza.sdk.postman.verification.WebsiteVerifier;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK's back end as an HTTPS MockWebServer on 127.0.0.1 (set through ServerConfig) and
 * clears the SDK's static state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class IxlezaTestBase {
  static final long SITE = 4242L;
  static final String MAID = "38400000-8cf0-11bd-b23e-10b96e40000d";

  final MockWebServer server = new MockWebServer();
  /** What config/<id> answers, what v2/track answers, and the latch config/<id> waits on. */
  volatile String config = "{\"sdkEnabled\":true}";
  volatile int configCode = 200;
  volatile int trackCode = 500;
  volatile CountDownLatch configGate = new CountDownLatch(0);
  final List<String> configRequests = new CopyOnWriteArrayList<>();
  final List<String> posts = new CopyOnWriteArrayList<>();
  Application app;
  SSLSocketFactory defaultTls;

  @Before
  public void startBackEnd() throws Exception {
    reset();
    app = RuntimeEnvironment.getApplication();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    // the device's Play services: the store is installed and the advertising-id service answers
    // code 1 (the id) and code 2 (limit ad tracking: off)
    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    shadowOf(app.getPackageManager()).installPackage(store);
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "Ads"),
        new Binder() {
          @Override
          protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            if (code == 1) reply.writeString(MAID); else reply.writeInt(0);
            return true;
          }
        });
    KeyStore keys = KeyStore.getInstance("PKCS12");
    keys.load(getClass().getResourceAsStream("local.p12"), "localpass".toCharArray());
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "localpass".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(keys);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    server.useHttps(tls.getSocketFactory(), false);
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        if (request.getPath().startsWith("/config/")) {
          configGate.await();
          configRequests.add(request.getPath() + " " + request.getHeader("X-SDK-Version")
              + " " + request.getHeader("X-SDK-Platform"));
          return new MockResponse().setResponseCode(configCode).setBody(config);
        }
        posts.add(request.getPath() + " " + request.getBody().readUtf8());
        return new MockResponse().setResponseCode(trackCode).setBody("{}");
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    ServerConfig.setHost("127.0.0.1:" + server.getPort());
  }

  @After
  public void stopBackEnd() throws Exception {
    reset();
    server.shutdown();
    HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
    ServerConfig.setHost(null);
  }

  /** Forgets the SDK's singletons, so each test starts from a first initialize. */
  static void reset() throws Exception {
    if (Ixleza.postman != null) {
      Ixleza.postman.cancelTimer();
      ServiceLocator locator = (ServiceLocator) field(Postman.class, "locator").get(Ixleza.postman);
      endRetries(((EventPusher) locator.getEventSender()).getPool());
    }
    Object verifier = field(Ixleza.class, "verifier").get(null);
    if (verifier != null) {
      ((WebsiteVerifier) verifier).getScheduler().shutdownNow();
      endRetries(((WebsiteVerifier) verifier).getVerificationPool());
    }
    for (Class<?> c : new Class<?>[] {Ixleza.class, ConfigRegistry.class, EventTracker.class, ContextInfoProvider.class}) {
      field(c, "instance").set(null, null);
    }
    field(Ixleza.class, "verifier").set(null, null);
    Ixleza.initialized = false;
    Ixleza.postman = null;
    Ixleza.storage = null;
    Ixleza.settingsCallback = null;
    Logger.setLogLevel(LogLevel.INFO);
  }

  /**
   * Ends a retry loop left by the test before at its next turn (it ignores interrupts), so a send
   * retried 100 s later reaches no later test's server.
   */
  static void endRetries(RetryPusher<?> pusher) throws Exception {
    ((AtomicBoolean) field(RetryPusher.class, "running").get(pusher)).set(false);
  }

  static Field field(Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static ConnectionState verifierState() throws Exception {
    return ((ConfigProvider) field(Ixleza.class, "verifier").get(null)).getConfig();
  }

  /** Initializes as the app does and waits until the website is verified and the keeper is open. */
  Ixleza initializeVerified() {
    Ixleza sdk = Ixleza.getInstance();
    sdk.initialize(app, SITE, false);
    awaitKeeperOpen();
    return sdk;
  }

  /** Waits until the event keeper has opened the database (tests must not open it first). */
  static void awaitKeeperOpen() {
    await("keeper open", () -> Ixleza.storage != null
        && ((SqliteEventKeeper) Ixleza.storage.getCollectorDatabase()).getState() == SdkState.INITIALIZED);
  }

  /**
   * Polls, running the main looper's posted work in between (Logger, AAID, location). Gives up only
   * after the SDK's own timers have had their turn: stored events are sent at once or on a
   * 60-second timer, and a send that ended in an error is retried after 100 s.
   */
  static void await(String what, boolean runMainLooper, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 180_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      if (runMainLooper) shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  static void await(String what, BooleanSupplier done) {
    await(what, true, done);
  }

  /** Names of the events stored in the SDK's database. */
  static List<String> stored() {
    List<String> names = new ArrayList<>();
    try (Cursor c = Ixleza.storage.getDatabase().rawQuery("SELECT eventname FROM EVENTS", null)) {
      while (c.moveToNext()) names.add(c.getString(0));
    }
    return names;
  }

  /** An attribute of the last stored event with that name, or null. */
  static String attribute(String event, String key) {
    try (Cursor c = Ixleza.storage.getDatabase().rawQuery("SELECT a.value FROM ATTRIBUTES a JOIN EVENTS e"
        + " ON a.eventId = e.id WHERE e.eventname = ? AND a.key = ? ORDER BY e.id DESC", new String[] {event, key})) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  SharedPreferences prefs() {
    return app.getSharedPreferences("ixleza_prefs", Context.MODE_PRIVATE);
  }
}
