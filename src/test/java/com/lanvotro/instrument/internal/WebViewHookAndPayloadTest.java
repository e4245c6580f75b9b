/*
 * Tests the WebView provider hook, the WebView logger and the turning of JSON view tags into
 * touch-target attributes. The hook test places proxy WebViewFactoryProvider and WebViewProvider
 * objects in WebViewFactory's static sProviderInstance. It lets hookWebViewFactory wrap that
 * factory, then drives the wrapped factory and provider by reflection. tearDown clears that static
 * field and the shared Logger entries, so later tests start with no hooked factory and an empty
 * log.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewHookAndPayloadTest {

  @After
  public void tearDown() throws Exception {
    factoryField().set(null, null);
    Logger.entries.clear();
  }

  private static Field factoryField() throws Exception {
    // sProviderInstance is a private static field of a hidden platform class, so it can only be
    // reached by reflection.
    Field f = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
    f.setAccessible(true);
    return f;
  }

  @Test
  public void createdWebViewReachesCallbackOnceItsProviderIsInitialised() throws Exception {
    Class<?> providerClass = Class.forName("android.webkit.WebViewProvider");
    Object provider = Proxy.newProxyInstance(providerClass.getClassLoader(),
        new Class[] {providerClass}, (p, m, a) -> {
          // getUrl throws, so the test can check that the wrapper passes a provider's exception
          // through unchanged.
          if (m.getName().equals("getUrl")) throw new IllegalStateException("provider");
          return null;
        });
    Class<?> factoryClass = Class.forName("android.webkit.WebViewFactoryProvider");
    factoryField().set(null, Proxy.newProxyInstance(factoryClass.getClassLoader(),
        new Class[] {factoryClass}, (p, m, a) -> {
          // getStatics throws for the same check at the factory level, and createWebView hands
          // back the proxy provider.
          if (m.getName().equals("getStatics")) throw new IllegalStateException("factory");
          return m.getName().equals("createWebView") ? provider : null;
        }));
    List<WebView> created = new ArrayList<>();

    // The hook replaces the object in sProviderInstance, which is why the field is read again
    // after this call.
    WebViewProviderHook.hookWebViewFactory(created::add);

    WebView webView = new WebView(RuntimeEnvironment.getApplication());
    Object factory = factoryField().get(null);
    Method create = factoryClass.getMethod("createWebView", WebView.class,
        Class.forName("android.webkit.WebView$PrivateAccess"));
    // Creating a provider does not yet report the WebView; the callback fires only once init is
    // called on the returned provider.
    Object wrapped = create.invoke(factory, webView, null);
    assertEquals(0, created.size());
    providerClass.getMethod("init", java.util.Map.class, boolean.class)
        .invoke(wrapped, null, false);
    assertEquals(Arrays.asList(webView), created);
    Field mProvider = WebView.class.getDeclaredField("mProvider");
    mProvider.setAccessible(true);
    // The WebView ends up holding the proxy provider itself, not a wrapper.
    assertSame(provider, mProvider.get(webView));

    // A failure of the real factory or provider reaches the caller as it was thrown.
    assertEquals(IllegalStateException.class, assertThrows(InvocationTargetException.class,
        () -> factoryClass.getMethod("getStatics").invoke(factory)).getCause().getClass());
    assertEquals(IllegalStateException.class, assertThrows(InvocationTargetException.class,
        () -> providerClass.getMethod("getUrl").invoke(wrapped)).getCause().getClass());
  }

  @Test
  public void webViewLoggerWritesTaggedLines() {
    WebViewLogger logger = new WebViewLogger("main");
    logger.logStart();
    logger.logSync("a", null, "c");
    logger.logDetected(true);
    // Each line is wv, then the logger's name, then the event and its arguments, with a null
    // argument written as null.
    assertEquals(Arrays.asList("wv main v4_start", "wv main sync_data a null c",
        "wv main detected true"), Logger.entries);
  }

  @Test
  public void jsonViewTagIsWrittenToTouchTargetAndPlainTextIsNot() throws Exception {
    View view = new View(RuntimeEnvironment.getApplication());
    // Tag keys l and p become rn-l and rn-p, and the absent w and c are still written as empty
    // strings.
    view.setTag(Settings.viewTagKey, "{\"l\":\"Buy\",\"p\":\"Cart\"}");
    TouchTarget target = new TouchTarget();
    RnJsonPayload.fromViewTag(view).writeTo(target);
    JSONObject attrs = new JSONObject(target.toString());
    assertEquals("Buy", attrs.getString("rn-l"));
    assertEquals("Cart", attrs.getString("rn-p"));
    assertEquals("", attrs.getString("rn-w"));
    assertEquals("", attrs.getString("rn-c"));

    view.setTag(Settings.viewTagKey, "Buy now");
    // A tag that is not JSON gives no payload, but its text can still be read through
    // textFromViewTag.
    assertNull(RnJsonPayload.fromViewTag(view));
    assertEquals("Buy now", RnJsonPayload.textFromViewTag(view));
  }
}
