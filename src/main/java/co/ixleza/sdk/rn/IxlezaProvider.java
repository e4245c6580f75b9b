/*
 * Exposes tracking calls and settings to React Native JavaScript and forwards each of them to one
 * shared SDK instance held in a field. Numeric indexes from JavaScript become SDK enum constants
 * by ordinal. Loosely shaped maps are rebuilt into category, order and product objects by the
 * mapTo methods, which read most keys only when present and leave absent fields null. Settings are
 * read back either through a blocking synchronous return or through a callback. toArray flattens
 * bridge arrays into plain Java values for the list-building steps.
 */
package co.ixleza.sdk.rn;

import androidx.annotation.NonNull;

import co.ixleza.sdk.Currency;
import co.ixleza.sdk.Customer;
import co.ixleza.sdk.Invoice;
import co.ixleza.sdk.LoginMethod;
import co.ixleza.sdk.Order;
import co.ixleza.sdk.Product;
import co.ixleza.sdk.ProductCategory;
import co.ixleza.sdk.ScreenType;
import co.ixleza.sdk.Ixleza;
import co.ixleza.sdk.other.log.LogLevel;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * React Native bridge module that turns calls from JavaScript into calls on the shared Ixleza
 * instance, rebuilding SDK model objects from the loosely typed maps the bridge delivers.
 */
public class IxlezaProvider extends ReactContextBaseJavaModule {

    // Default ixleza instance.
    Ixleza ixleza = Ixleza.getInstance();

    // This implementation relies on allowing partial objects to be passed to the bridge. Therefore, each key needed to be extracted without assuming it exists. For this reason, some code has a few conditionals.
    String titleKey = "title";
    String urlKey = "url";
    String itemIdsKey = "itemIds";
    String orderIdKey = "orderId";
    String invoiceKey = "invoice";
    String paymentMethodKey = "paymentMethod";
    String productsKey = "products";
    String customerKey = "customer";
    String couponsKey = "coupons";
    String goalKey = "goal";
    /**
     * amount, tax, shipping, totalDiscount and currency are looked up inside the nested invoice
     * map, not in the order map itself.
     */
    String amountKey = "amount";
    String taxKey = "tax";
    String shippingKey = "shipping";
    String totalDiscountKey = "totalDiscount";
    String currencyKey = "currency";
    /**
     * email and phone are looked up inside the nested customer map of an order.
     */
    String emailKey = "email";
    String phoneKey = "phone";
    /**
     * These four keys are read from each element of an order's products array by mapToProduct.
     */
    String productIdKey = "productId";
    String skuIdKey = "skuId";
    String priceKey = "price";
    String quantityKey = "quantity";

    /**
     * Kept so initializeSDK can hand the application context to the SDK; the superclass receives
     * the same context.
     */
    private final ReactApplicationContext reactContext;

    public IxlezaProvider (ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void initializeSDK (@NotNull Double accountId, boolean isContextInfoTrackingEnabled) {
        // JavaScript numbers arrive as Double, so the account id is truncated to a long, e.g.
        // 12345.0 becomes 12345.
        ixleza.initialize(this.reactContext, accountId.longValue(), isContextInfoTrackingEnabled);
    }

    @ReactMethod
    public void trackScreenView(@NotNull String urlString, @NotNull final int screenTypeIndex) {
        URL url = null;
        try {
            // A string the URL constructor rejects leaves url null, and the call then returns
            // without tracking; the exception is only printed.
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }
        // screenTypeIndex selects a ScreenType by declaration order, so JavaScript must send the
        // constant's position, e.g. 0 for the first one, and it must lie within the enum's range.
        ixleza.trackScreenView(url, ScreenType.values().clone()[screenTypeIndex]);
    }

    @ReactMethod
    public void trackViewItem(@NotNull String itemId, @NotNull String sku) {
        ixleza.trackViewItem(itemId, sku);
    }

    @ReactMethod
    public void trackAddToCart(@NotNull String productId) {
        ixleza.trackAddToCart(productId);
    }

    @ReactMethod
    public void trackEmptyCart() {
        ixleza.trackEmptyCart();
    }

    @ReactMethod
    public void trackViewCategory(@NotNull ReadableMap productCategoryDictionary) {
        // mapToCategory tolerates a missing title or itemIds, so a partial map still produces a
        // category.
        ixleza.trackViewCategory(mapToCategory(productCategoryDictionary));
    }

    @ReactMethod
    public void trackLoggedIn(@NotNull String customerId, final int loginMethodIndex) {
        // loginMethodIndex is the position of a LoginMethod constant and must be within 0 to the
        // number of constants minus one.
        ixleza.trackLoggedIn(customerId, LoginMethod.values().clone()[loginMethodIndex]);
    }

    @ReactMethod
    public void trackHashedLoggedIn(@NotNull String customerId, final int loginMethodIndex) {
        ixleza.trackHashedLoggedIn(customerId, LoginMethod.values().clone()[loginMethodIndex]);
    }

    @ReactMethod
    public void trackExistingLoggedIn(@NotNull String customerId) {
        ixleza.trackExistingLoggedIn(customerId);
    }

    @ReactMethod
    public void trackHashedExistingLoggedIn(@NotNull String customerId) {
        ixleza.trackHashedExistingLoggedIn(customerId);
    }

    @ReactMethod
    public void trackSelectSku(@NotNull String productId, @NotNull String sku) {
        ixleza.trackSelectSku(productId, sku);
    }

    @ReactMethod
    public void trackViewSearch(@NotNull ReadableMap productCategoryDictionary) {
        // Search results reuse the category shape, so the same title, url and itemIds keys apply.
        ixleza.trackViewSearch(mapToCategory(productCategoryDictionary));
    }

    @ReactMethod
    public void trackPurchase(@NotNull ReadableMap orderDictionary) {
        // mapToOrder requires a products array in the map, even an empty one; every other order
        // key may be left out.
        ixleza.trackPurchase(mapToOrder(orderDictionary));
    }

    //////////////////////
    /// GETTER SETTERS ///
    //////////////////////

    @ReactMethod(isBlockingSynchronousMethod = true)
    public Double getVisitDuration() {
        // Blocking so JavaScript gets the value as a return; the SDK value passes through
        // intValue, so only its int part reaches JavaScript, widened back to a double.
        return (double) ixleza.getVisitDuration().intValue();
    }

    @ReactMethod
    public void setLogLevel(@NotNull final Double logLevelIndex) {
        // The double from JavaScript is truncated to an int and used as a LogLevel ordinal;
        // getLogLevel reports that same ordinal, so the two round-trip.
        ixleza.setLogLevel(LogLevel.values().clone()[logLevelIndex.intValue()]);
    }

    @ReactMethod
    public void getLogLevel(@NonNull Callback callback) {
        // Non-blocking bridge methods return nothing to JavaScript, so the value is delivered
        // through the callback instead.
        callback.invoke(ixleza.getLogLevel().ordinal());
    }

    @ReactMethod
    public void getIsContextInfoTrackingEnabled(@NonNull Callback callback) {
        callback.invoke(ixleza.getIsContextInfoTrackingEnabled());
    }

    @ReactMethod
    public void setIsContextInfoTrackingEnabled(boolean isContextInfoTrackingEnabled) {
        ixleza.setIsContextInfoTrackingEnabled(isContextInfoTrackingEnabled);
    }

    @ReactMethod
    public void getIsMAIDTrackingEnabled(@NonNull Callback callback) {
        // The JavaScript-facing MAID getter and setter read and write the SDK's AAID setting.
        callback.invoke(ixleza.getIsAAIDTrackingEnabled());
    }

    @ReactMethod
    public void setIsMAIDTrackingEnabled(boolean isMAIDTrackingEnabled) {
        ixleza.setIsAAIDTrackingEnabled(isMAIDTrackingEnabled);
    }

    @ReactMethod
    public void getIsLocationTrackingEnabled(@NonNull Callback callback) {
        callback.invoke(ixleza.getIsLocationTrackingEnabled());
    }

    @ReactMethod
    public void setIsLocationTrackingEnabled(boolean isLocationTrackingEnabled) {
        ixleza.setIsLocationTrackingEnabled(isLocationTrackingEnabled);
    }


    //////////////////////////
    /// FACTORY FUNCTIONS ///
    //////////////////////////

    public ProductCategory mapToCategory(@NotNull ReadableMap productCategoryDictionary) {
        URL url = null;
        try {
            // If the url key is missing or the string is malformed, url stays null and the
            // category is still built with it.
            url = new URL(productCategoryDictionary.getString(this.urlKey));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ReadableArray itemIds = productCategoryDictionary.hasKey(this.itemIdsKey) ? productCategoryDictionary.getArray(this.itemIdsKey) : null;
        ArrayList<String> categoryItemIds = new ArrayList<>();
        // Each element is turned into a string, so numeric ids come through as doubles, e.g. 42
        // becomes "42.0".
        if (itemIds != null && itemIds.size() > 0) {
            for (Object itemId : this.toArray(itemIds)) {
                categoryItemIds.add(itemId.toString());
            }
        }

        // The title falls back to null when absent, while the item id list is always non-null,
        // possibly empty.
        return new ProductCategory(
                productCategoryDictionary.hasKey(this.titleKey) ? productCategoryDictionary.getString(this.titleKey) : null,
                url,
                categoryItemIds
        );
    }

    public Order mapToOrder(@NotNull ReadableMap orderDictionary) {
        String orderId = orderDictionary.hasKey(this.orderIdKey) ? orderDictionary.getString(this.orderIdKey) : null;

        ReadableMap invoiceDictionary = orderDictionary.hasKey(this.invoiceKey) ? orderDictionary.getMap(this.invoiceKey) : null;
        // Each invoice field is null when either the invoice map or its own key is absent, so
        // Invoice may receive all nulls.
        Double amount = invoiceDictionary != null && invoiceDictionary.hasKey(this.amountKey) ? invoiceDictionary.getDouble(this.amountKey) : null;
        Double tax = invoiceDictionary != null && invoiceDictionary.hasKey(this.taxKey) ? invoiceDictionary.getDouble(this.taxKey) : null;
        Double shipping = invoiceDictionary != null && invoiceDictionary.hasKey(this.shippingKey) ? invoiceDictionary.getDouble(this.shippingKey) : null;
        Double totalDiscount = invoiceDictionary != null && invoiceDictionary.hasKey(this.totalDiscountKey) ? invoiceDictionary.getDouble(this.totalDiscountKey) : null;
        // currency is sent as a Currency ordinal; the double is truncated first, e.g. 2.0 selects
        // the third constant.
        Currency currency = invoiceDictionary != null && invoiceDictionary.hasKey(this.currencyKey) ? Currency.values()[(int) invoiceDictionary.getDouble(this.currencyKey)] : null;
        Invoice invoice = new Invoice(amount, tax, shipping, totalDiscount, currency);

        String paymentMethod = orderDictionary.hasKey(this.paymentMethodKey) ? orderDictionary.getString(this.paymentMethodKey) : null;

        List<Product> products = new ArrayList<Product>();
        // products is read without a hasKey check, so callers must always send this array.
        ReadableArray productsArray = orderDictionary.getArray(this.productsKey);
        for (int i = 0; i < productsArray.size(); i++) {
            products.add(mapToProduct(productsArray.getMap(i)));
        }

        ReadableMap customerDictionary = orderDictionary.hasKey(this.customerKey) ? orderDictionary.getMap(this.customerKey) : null;
        String email = customerDictionary != null && customerDictionary.hasKey(this.emailKey) ? customerDictionary.getString(this.emailKey) : null;
        String phone = customerDictionary != null && customerDictionary.hasKey(this.phoneKey) ? customerDictionary.getString(this.phoneKey) : null;
        // A Customer is built even when the customer map is absent, with email and phone both
        // null.
        Customer customer = new Customer(email, phone);

        // toArray turns a null or missing coupons array into an empty one, so coupons ends up an
        // empty list rather than null.
        ReadableArray couponsArray = orderDictionary.hasKey(this.couponsKey) ? orderDictionary.getArray(this.couponsKey) : null;
        ArrayList<String> coupons = new ArrayList<String>();
        for (Object coupon : this.toArray(couponsArray)) {
            coupons.add(coupon.toString());
        }

        String goal = orderDictionary.hasKey(this.goalKey) ? orderDictionary.getString(this.goalKey) : null;

        return new Order(orderId, invoice, paymentMethod, products, customer, coupons, goal);
    }

    public Product mapToProduct(@NotNull ReadableMap productDictionary) {
        String productId = productDictionary.hasKey(this.productIdKey) ? productDictionary.getString(this.productIdKey) : null;
        String skuId = productDictionary.hasKey(this.skuIdKey) ? productDictionary.getString(this.skuIdKey) : null;
        Double price = productDictionary.hasKey(this.priceKey) ? productDictionary.getDouble(this.priceKey) : null;
        // quantity arrives as a double and is truncated toward zero by longValue, e.g. 3.9 becomes
        // 3.
        Long quantity = productDictionary.hasKey(this.quantityKey) ? Double.valueOf(productDictionary.getDouble(this.quantityKey)).longValue() : null;

        return new Product(productId, skuId, price, quantity);
    }

    /////////////////////
    /// HELPERS ///
    /////////////////////

    private Object[] toArray(ReadableArray array) {
        // Returns a new empty array for null or empty input so callers can loop without their own
        // null checks.
        if (array == null || array.size() <= 0) {
            return new Object[]{};
        }
        Object[] newArray = new Object[array.size()];
        for (int i = 0; i < array.size(); i++) {
            // Only Null, Boolean, Number and String elements are copied; Map and Array elements
            // stay at the array's default of null.
            switch (array.getType(i)) {
                case Null:
                    newArray[i] = null;
                    break;
                case Boolean:
                    newArray[i] = array.getBoolean(i);
                    break;
                case Number:
                    newArray[i] = array.getDouble(i);
                    break;
                case String:
                    newArray[i] = array.getString(i);
                    break;
            }
        }
        return newArray;
    }

    //////////////////////////////////////
    ///          RN REQUIRED           ///
    //////////////////////////////////////

    @NonNull
    @Override
    public String getName() {
        // React Native registers the module under this string, and JavaScript looks it up by this
        // name in NativeModules.
        return "IxlezaProvider";
    }
}
