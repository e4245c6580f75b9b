/*
 * Checks that the SDK's tracking calls become stored events with the expected names and
 * attributes, using helpers from IxlezaTestBase to set the config, start the SDK, read stored
 * events and wait on conditions. Events tracked before verification are held in the storage queue
 * and stored later with a preverify mark. The config's event modification rules can drop an event
 * or rewrite its attributes. A visit idle past its duration is followed by a second one, and an
 * order with a negative price produces neither a conversion nor a user event.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** Jobs 2 and 9: tracking calls are stored (kept before verification), as the config's rules allow. */
public class IxlezaTrackingTest extends IxlezaTestBase {

  /**
   * Only the product price varies, so anInvalidPurchaseIsSkipped can pass -1.0 while the valid
   * case passes 10.0.
   */
  static Order order(double price) {
    return new Order("o-1", new Invoice(20.0, 1.0, 2.0, null, Currency.USD), "card",
        Collections.singletonList(new Product("p-1", "s-1", price, 2L)),
        new Customer("ann@example.com", "555"), null, "goal");
  }

  @Test
  public void everyTrackingCallIsStored() throws Exception {
    Ixleza sdk = initializeVerified();
    ProductCategory category = new ProductCategory("Shoes", new URL("https://shop.example/shoes"), Arrays.asList("1", "2"));
    sdk.trackAddToCart("p-1");
    sdk.trackEmptyCart();
    sdk.trackViewItem("s-1", "p-1");
    sdk.trackSelectSku("s-1", "feed");
    sdk.trackViewCategory(category);
    sdk.trackViewSearch(category);
    sdk.trackScreenView(new URL("https://shop.example/cart"), ScreenType.CART);
    sdk.trackLoggedIn("ann@example.com", LoginMethod.GOOGLE);
    sdk.trackHashedLoggedIn("ab12", LoginMethod.EMAIL);
    sdk.trackExistingLoggedIn("ann@example.com");
    sdk.trackHashedExistingLoggedIn("ab12");
    sdk.trackPurchase(order(10.0));
    // "visit" comes from the session the SDK opens, not from any of the track calls above.
    List<String> expected = Arrays.asList("visit", "add to cart", "empty_cart", "view item", "select_sku",
        "view category", "view search", "pageview", "user", "conversion");
    await("all events stored", () -> stored().containsAll(expected));
    // The four login calls give four user events; the fifth comes with the purchase, which is why
    // the invalid purchase test expects no user event either.
    assertEquals(5, Collections.frequency(stored(), "user"));
    assertEquals("cart", attribute("pageview", "page_type"));
    assertEquals("ab12", attribute("user", "user:emailhash"));
    assertEquals("o-1", attribute("conversion", "conversion:order_id"));
    assertEquals("1", attribute("user", "user:origin"));
    assertEquals(MAID, attribute("visit", "visit:maid"));
  }

  @Test
  public void eventsBeforeVerificationAreKeptAndHandedOver() throws Exception {
    // A one-count latch that the test releases only after checking the queue, so the SDK cannot
    // finish verifying while the events are being counted.
    configGate = new CountDownLatch(1);
    Ixleza sdk = Ixleza.getInstance();
    sdk.trackAddToCart("p-1");
    sdk.initialize(app, SITE, false);
    // Two queued events: the add to cart tracked before initialize, plus the visit opened by
    // initialize.
    await("kept before verification", () -> Ixleza.storage.getEventQueue().getEvents().size() == 2);
    configGate.countDown();
    awaitKeeperOpen();
    await("stored once verified", () -> stored().containsAll(Arrays.asList("visit", "add to cart")));
    // "preverify" marks an event that waited in the queue until verification.
    assertEquals("true", attribute("add to cart", "preverify"));
    assertEquals("p-1", attribute("add to cart", "item:id"));
    assertTrue(Ixleza.isReady());
  }

  @Test
  public void theConfigsEventModificationRulesApply() {
    // REMOVE drops ADD_TO_CART events whose name is "add to cart"; the two REPLACE rules set
    // item:id to "hidden" and item:itemgroupid to "g-1" on VIEW_ITEM events, while empty_cart has
    // no rule.
    config = "{\"sdkEnabled\":true,\"eventModifications\":["
        + "{\"action\":\"REMOVE\",\"name\":\"ADD_TO_CART\",\"targetField\":\"NAME\",\"targetData\":\"add to cart\"},"
        + "{\"action\":\"REPLACE\",\"name\":\"VIEW_ITEM\",\"targetField\":\"ATTRIBUTES\",\"targetData\":\"item:id\","
        + "\"replaceField\":\"ATTRIBUTES\",\"replaceData\":\"hidden\"},"
        + "{\"action\":\"REPLACE\",\"name\":\"VIEW_ITEM\",\"targetField\":\"ATTRIBUTES\",\"targetData\":\"item:itemgroupid\","
        + "\"replaceField\":\"ATTRIBUTES\",\"replaceData\":\"g-1\"}]}";
    Ixleza sdk = initializeVerified();
    sdk.trackAddToCart("p-1");
    sdk.trackViewItem("s-1", "p-1");
    sdk.trackEmptyCart();
    // empty_cart is tracked after add to cart and no rule touches it, so waiting for it gives a
    // point after which the missing add to cart is meaningful.
    await("events stored", () -> stored().containsAll(Arrays.asList("visit", "view item", "empty_cart")));
    assertFalse(stored().contains("add to cart"));
    assertEquals("hidden", attribute("view item", "item:id"));
    // both replacements of the same event are kept
    assertEquals("g-1", attribute("view item", "item:itemgroupid"));
  }

  @Test
  public void aVisitInactiveForItsDurationIsFollowedByANewOne() {
    Ixleza sdk = initializeVerified();
    sdk.trackAddToCart("p-1");
    await("first visit", () -> stored().contains("add to cart"));
    // the last activity was 31 minutes ago, past the 30-minute visit duration
    prefs().edit().putLong("wdk_lastRequestKey", (System.currentTimeMillis() - 31 * 60_000L) * 1000L).commit();
    sdk.trackEmptyCart();
    // One visit from initialization and one opened because the stored last activity is older than
    // the visit duration.
    await("second visit", () -> Collections.frequency(stored(), "visit") == 2 && stored().contains("empty_cart"));
  }

  @Test
  public void anInvalidPurchaseIsSkipped() {
    Ixleza sdk = initializeVerified();
    // A negative price makes the order invalid; the empty cart after it is the marker that the
    // queue has moved on.
    sdk.trackPurchase(order(-1.0));
    sdk.trackEmptyCart();
    await("later event stored", () -> stored().contains("empty_cart"));
    assertFalse(stored().contains("conversion") || stored().contains("user"));
  }
}
