/*
 * Checks the React Native path end to end. The test finds IxlezaPackage among MainApplication's
 * packages, takes its first native module as the provider, initializes the SDK through it, and
 * drives tracking and settings calls. It also reads React Native's method table by reflection to
 * confirm that getVisitDuration is registered as synchronous.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import co.ixleza.sdk.other.log.LogLevel;
import co.ixleza.sdk.rn.IxlezaPackage;
import co.ixleza.sdk.rn.IxlezaProvider;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.norbelor.MainApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 11: the app registers IxlezaProvider, and its methods reach the SDK. */
public class IxlezaProviderTest extends IxlezaTestBase {

  @Test
  public void bridgeMethodsReachTheSdk() throws Exception {
    IxlezaProvider provider = null;
    // If several packages matched, the last match would be kept. The null check below fails the
    // test when none matches.
    for (ReactPackage p : ((MainApplication) app).getPackages()) {
      if (p instanceof IxlezaPackage) {
        provider = (IxlezaProvider) p.createNativeModules(new ReactApplicationContext(app)).get(0);
      }
    }
    assertNotNull(provider);
    // A stored duration of 45, set before initialize, makes the value read back below come from
    // preferences and not from the starting value of 30.
    prefs().edit().putInt("wdk_duration", 45).commit();
    // Numbers from JavaScript arrive as doubles, so site id 4242 is passed as 4242.0.
    provider.initializeSDK(4242.0, false);
    awaitKeeperOpen();
    assertEquals("/config/4242 1.0.8 android", configRequests.get(0));

    // React Native's method table: getVisitDuration is synchronous, so its value reaches JavaScript
    Class<?> table = Class.forName("com.facebook.react.bridge.JavaModuleWrapper");
    Constructor<?> wrap = table.getConstructors()[0];
    wrap.setAccessible(true);
    Method descriptors = table.getMethod("getMethodDescriptors");
    descriptors.setAccessible(true);
    Object visitDuration = null;
    // The wrapper is built with a null first argument and a holder around the provider. Each
    // descriptor's name, type and method fields are read through the base class's reflective field
    // helper.
    for (Object d : (List<?>) descriptors.invoke(wrap.newInstance(null, new ModuleHolder(provider)))) {
      if ("getVisitDuration".equals(field(d.getClass(), "name").get(d))) visitDuration = d;
    }
    assertEquals("sync", field(visitDuration.getClass(), "type").get(visitDuration));
    // Invoking the reflected method directly returns 45.0, the stored value as a double.
    assertEquals(45.0, ((Method) field(visitDuration.getClass(), "method").get(visitDuration)).invoke(provider));

    provider.trackAddToCart("p-1");
    provider.trackPurchase(JavaOnlyMap.of("orderId", "o-1", "goal", "goal", "paymentMethod", "card",
        "invoice", JavaOnlyMap.of("amount", 20.0, "tax", 1.0, "shipping", 2.0, "currency", 0.0),
        "products", JavaOnlyArray.of(JavaOnlyMap.of("productId", "p-1", "skuId", "s-1", "price", 10.0, "quantity", 2.0)),
        "customer", JavaOnlyMap.of("email", "ann@example.com", "phone", "555")));
    await("bridge events stored", () -> stored().containsAll(Arrays.asList("visit", "add to cart", "user", "conversion")));
    // The invoice amount 20.0 is stored as the text "20.0" on the conversion event.
    assertEquals("20.0", attribute("conversion", "conversion:amount"));

    provider.setLogLevel(1.0);
    provider.setIsMAIDTrackingEnabled(false);
    Object[] answers = new Object[2];
    // Each getter answers through a callback, whose first argument is captured. Log level 1.0
    // reads back as DEBUG's ordinal.
    provider.getLogLevel(args -> answers[0] = args[0]);
    provider.getIsMAIDTrackingEnabled(args -> answers[1] = args[0]);
    assertEquals(LogLevel.DEBUG.ordinal(), answers[0]);
    assertEquals(false, answers[1]);
  }
}
