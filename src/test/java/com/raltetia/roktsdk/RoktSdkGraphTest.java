/*
 * Robolectric tests of the SDK's dependency graph: an AppComponent built over an AppModule aimed
 * at a local MockWebServer, and WidgetComponents built on top of it. They check which provided
 * objects are shared within a component, what gets injected into RoktImplementation, the overlay
 * activities and Widget, and which headers the network client adds to each request. setUp starts
 * the server and builds the default React Native config before each test and tearDown shuts the
 * server down; appComponent() builds a fresh graph on every call, so sharing holds only within one
 * returned component.
 */
package com.raltetia.roktsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.raltetia.roktsdk.internal.dagger.singleton.AppComponent;
import com.raltetia.roktsdk.internal.dagger.singleton.AppModule;
import com.raltetia.roktsdk.internal.dagger.singleton.AppModule_ProvideDebugBuildStatusFactory;
import com.raltetia.roktsdk.internal.dagger.singleton.AppModule_ProvideRequestTimeoutMillisFactory;
import com.raltetia.roktsdk.internal.dagger.singleton.DaggerAppComponent;
import com.raltetia.roktsdk.internal.dagger.singleton.RoktAppConfig;
import com.raltetia.roktsdk.internal.dagger.widget.DaggerWidgetComponent;
import com.raltetia.roktsdk.internal.dagger.widget.WidgetComponent;
import com.raltetia.roktsdk.internal.dagger.widget.WidgetModule;
import com.raltetia.roktsdk.internal.dagger.widget.WidgetModule_ProvideRequestTimeoutMillisFactory;
import com.raltetia.roktsdk.internal.overlay.OverlayActivity;
import com.raltetia.roktsdk.internal.overlay.bottomsheet.BottomSheetActivity;
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.util.DebugUtils;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.viewdata.FooterViewData;
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;
import com.raltetia.roktsdk.internal.widget.RoktImplementation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RoktSdkGraphTest {
  private final MockWebServer server = new MockWebServer();
  private Application app;
  private RoktAppConfig config;

  @Before
  public void setUp() throws Exception {
    server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    app = RuntimeEnvironment.getApplication();
    config = config(Rokt.SdkFrameworkType.ReactNative.INSTANCE);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private RoktAppConfig config(Rokt.SdkFrameworkType type) {
    // The host package name, host version, tag id and framework type given here come back as the
    // rokt-package-name, rokt-package-version, rokt-tag-id and rokt-sdk-framework-type headers
    // checked below.
    return new RoktAppConfig(app, "com.example.host", "4.5.6", "tag-42", type);
  }

  private AppComponent appComponent() {
    // The base URL ends in /sdk/, so the API's init call resolves to /sdk/init, as the roktApi
    // test checks.
    return DaggerAppComponent.builder().appModule(new AppModule(server.url("/sdk/").toString(), config)).build();
  }

  @Test
  public void appComponentSharesItsCachedObjectsAndInjectsRoktImplementation() {
    AppComponent component = appComponent();
    // Each getter called twice returns the same object, so these live as long as the component,
    // while context and config are the very objects handed to the module.
    assertSame(component.roktApi(), component.roktApi());
    assertSame(component.getLogger(), component.getLogger());
    assertSame(component.getPreferenceUtil(), component.getPreferenceUtil());
    assertSame(component.getDiagnosticRequestHandler(), component.getDiagnosticRequestHandler());
    assertSame(component.getEventRequestHandler(), component.getEventRequestHandler());
    assertSame(component.getSchedulerProvider(), component.getSchedulerProvider());
    assertSame(app, component.context());
    assertSame(config, component.getRoktAppConfig());

    RoktImplementation first = new RoktImplementation();
    RoktImplementation second = new RoktImplementation();
    // Two implementations injected from one component get the same execute and close request
    // handlers, and the state-bag repository field receives the component's own repository.
    component.inject(first);
    component.inject(second);
    assertSame(component.getApplicationStateBagRepository(), first.applicationStateRepository);
    assertNotNull(first.activityObserver);
    assertNotNull(first.initRequestHandler);
    assertSame(first.executeRequestHandler, second.executeRequestHandler);
    assertSame(first.closeRequestHandler, second.closeRequestHandler);
    // Each component keeps its own graph.
    assertNotSame(component.getLogger(), appComponent().getLogger());
  }

  @Test
  public void appComponentNeedsAnAppModule() {
    // The generated builder checks its required module at build(): without an AppModule it throws
    // IllegalStateException instead of building a partial graph.
    assertThrows(IllegalStateException.class, () -> DaggerAppComponent.builder().build());
  }

  @Test
  @Config(qualifiers = "fr-rCA")
  public void networkClientAddsIdentityHeadersBeforeTheDebugInterceptors() throws Exception {
    // The qualifier fr-rCA gives the locale reported as fr_CA, and maker and model join with a
    // space into rokt-device-model: Acme and Phone 7 give "Acme Phone 7".
    ShadowBuild.setManufacturer("Acme");
    ShadowBuild.setModel("Phone 7");
    List<Request> seenByDebug = new ArrayList<>();
    // The debug interceptor records each request it sees; finding rokt-tag-id on that request
    // shows the identity headers are added by an interceptor earlier in the chain.
    DebugUtils debugUtils = () -> List.of(chain -> {
      seenByDebug.add(chain.request());
      return chain.proceed(chain.request());
    });
    OkHttpClient client = new AppModule(server.url("/").toString(), config).provideNetworkClient(debugUtils, new Logger(false));
    // All three timeouts are 30 seconds and no HTTP cache is set, apart from the 9000 ms request
    // timeout the module provides separately.
    assertEquals(30_000, client.connectTimeoutMillis());
    assertEquals(30_000, client.readTimeoutMillis());
    assertEquals(30_000, client.writeTimeoutMillis());
    assertNull(client.cache());

    server.enqueue(new MockResponse());
    client.newCall(new Request.Builder().url(server.url("/ping")).build()).execute().close();
    RecordedRequest sent = server.takeRequest();
    assertEquals("application/json", sent.getHeader("Accept"));
    assertEquals("application/json", sent.getHeader("Content-Type"));
    // The SDK version does not come from the config passed in, and rokt-os-version follows the
    // release string of the SDK Robolectric emulates.
    assertEquals("3.15.10", sent.getHeader("rokt-sdk-version"));
    assertEquals("Android", sent.getHeader("rokt-os-type"));
    assertEquals(android.os.Build.VERSION.RELEASE, sent.getHeader("rokt-os-version"));
    assertEquals("Acme Phone 7", sent.getHeader("rokt-device-model"));
    assertEquals("com.example.host", sent.getHeader("rokt-package-name"));
    assertEquals("4.5.6", sent.getHeader("rokt-package-version"));
    assertEquals("tag-42", sent.getHeader("rokt-tag-id"));
    assertEquals("reactNative", sent.getHeader("rokt-sdk-framework-type"));
    assertEquals("fr_CA", sent.getHeader("rokt-ui-locale"));
    assertEquals(1, seenByDebug.size());
    assertEquals("tag-42", seenByDebug.get(0).header("rokt-tag-id"));
  }

  @Test
  public void frameworkTypeHeaderNamesEachFramework() throws Exception {
    Rokt.SdkFrameworkType[] types = {Rokt.SdkFrameworkType.Android.INSTANCE, Rokt.SdkFrameworkType.Cordova.INSTANCE,
        Rokt.SdkFrameworkType.Flutter.INSTANCE};
    String[] names = {"android", "cordova", "flutter"};
    for (int i = 0; i < types.length; i++) {
      OkHttpClient client = new AppModule(server.url("/").toString(), config(types[i]))
          .provideNetworkClient(List::of, new Logger(false));
      server.enqueue(new MockResponse());
      client.newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
      // Each framework type maps to its lower-case name, while the React Native type used
      // elsewhere gives reactNative in camel case.
      assertEquals(names[i], server.takeRequest().getHeader("rokt-sdk-framework-type"));
    }
  }

  @Test
  public void roktApiCallsTheBaseUrlThroughTheSdkClient() throws Exception {
    server.enqueue(new MockResponse().setBody("{\"enabled\":true}"));
    JsonObject body = appComponent().roktApi().init().blockingGet();
    assertTrue(body.get("enabled").getAsBoolean());
    RecordedRequest sent = server.takeRequest();
    assertEquals("/sdk/init", sent.getPath());
    assertEquals("tag-42", sent.getHeader("rokt-tag-id"));
    assertEquals("reactNative", sent.getHeader("rokt-sdk-framework-type"));
  }

  @Test
  public void widgetComponentSharesOneViewModelAndAnimator() {
    AppComponent component = appComponent();
    // The state bag is stored under execute id exec-1 before the widget graph is built, because
    // injection looks the placement data up by that id and fails without it, as the next test
    // shows.
    PlacementViewData data = new PlacementViewData("session-1", new FooterViewData());
    component.getApplicationStateBagRepository()
        .addPlacementStateBag("exec-1", new PlacementStateBag(data, new PlacementViewCallBack() {}, null));
    OverlayActivity overlay = new OverlayActivity();
    // The widget component takes the overlay and execute id through WidgetModule and everything
    // else from the app component, as the shared event request handler confirms.
    WidgetComponent widgets = DaggerWidgetComponent.builder()
        .widgetModule(new WidgetModule(overlay, "exec-1")).appComponent(component).build();
    BottomSheetActivity sheet = new BottomSheetActivity();
    Widget widget = new Widget(app);
    widgets.inject(overlay);
    widgets.inject(sheet);
    widgets.inject(widget);
    // All three injection targets share one view model and one animator within this widget
    // component.
    assertNotNull(overlay.roktWidgetViewModel);
    assertSame(overlay.roktWidgetViewModel, sheet.roktWidgetViewModel);
    assertSame(overlay.roktWidgetViewModel, widget.roktWidgetViewModel);
    assertNotNull(overlay.widgetAnimator);
    assertSame(overlay.widgetAnimator, sheet.widgetAnimator);
    assertSame(overlay.widgetAnimator, widget.widgetAnimator);
    assertSame(component.getEventRequestHandler(), widgets.getEventRequestHandler());
  }

  @Test
  public void widgetComponentFailsWithoutAStateBagForItsExecuteId() {
    OverlayActivity overlay = new OverlayActivity();
    WidgetComponent widgets = DaggerWidgetComponent.builder()
        .widgetModule(new WidgetModule(overlay, "unknown")).appComponent(appComponent()).build();
    // With no state bag stored for the execute id, injection fails with a NullPointerException.
    assertThrows(NullPointerException.class, () -> widgets.inject(overlay));
  }

  @Test
  public void moduleConstantsReachTheirConsumers() {
    AppModule module = new AppModule(server.url("/").toString(), config);
    // Both module factories yield 9000 ms; the widget one reads through a preference-util
    // provider, taken here from a separate app component.
    assertEquals(Long.valueOf(9000L), AppModule_ProvideRequestTimeoutMillisFactory.create(module).get());
    assertEquals(Boolean.FALSE, AppModule_ProvideDebugBuildStatusFactory.create(module).get());
    assertEquals(Long.valueOf(9000L), WidgetModule_ProvideRequestTimeoutMillisFactory
        .create(new WidgetModule(new OverlayActivity(), "exec-1"), appComponent()::getPreferenceUtil).get());
    // The release flag reaches the component's logger, which then writes nothing.
    ShadowLog.clear();
    appComponent().getLogger().log("NETWORK", "LAUNCHING REQUEST");
    assertTrue(ShadowLog.getLogsForTag("NETWORK").isEmpty());
  }
}
