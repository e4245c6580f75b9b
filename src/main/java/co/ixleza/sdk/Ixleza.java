package co.ixleza.sdk;

import android.content.Context;

import co.ixleza.sdk.di.DefaultServiceLocator;
import co.ixleza.sdk.models.TrackingEvent;
import co.ixleza.sdk.other.log.LogLevel;
import co.ixleza.sdk.postman.Postman;
import co.ixleza.sdk.postman.verification.WebsiteVerifier;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point of the SDK. Shared state is static, but events queued before setup are kept on the
 * instance.
 */
public class Ixleza {

    private static Ixleza instance;

    protected static volatile boolean initialized = false;

    private static ConfigProvider verifier;

    @NotNull
    protected List pendingEvents = new ArrayList();

    /**
     * One worker thread, so the event sender handed this executor runs work in submission order.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();

    protected static volatile Postman postman;

    protected static volatile SettingsCallback settingsCallback;

    protected static volatile ServiceLocator storage;

    /**
     * Instantiates a new Ixleza.
     */
    protected Ixleza() {
    }

    /**
     * Initializes the SDK. The setup runs only on the first call; every call loads the website configuration.
     *
     * @param applicationContext The application context.
     * @param websiteId          The website ID of the integration.
     * @param withDebugMode      Whether debug mode is enabled.
     */
    public void initialize(@NotNull Context applicationContext, long websiteId, boolean withDebugMode) {
        Page page = new Page(websiteId);
        DebugSettings.setDebugMode(withDebugMode);

        // A plain check before the lock; two first calls can both get past it and both run the
        // setup.
        if (false == initialized) {
            synchronized (Ixleza.class) {
                initStorage(applicationContext);
                createVerifier();
                if (isDisabled() == false) {
                    startAaidTracking(applicationContext);
                    // Builds the event sender after storage and the verifier exist, so queued
                    // events can be handed over.
                    initPostman(pendingEvents);
                    startLocationTracking(applicationContext);
                }
                initialized = true;
            }
        }

        // The page is saved as the previous visit on every state. Waiting starts collection and
        // applies settings; Disconnected or Idle shuts sending down.
        verifier.loadConfig(page, "1.0.8", (state, settings) -> {
            //save previous visit
            getContextInfoTracker().setPageView(page);
            if(ConnectionState.Waiting.INSTANCE.equals(state)){
                if (checkAndDispatch()) {
                    return Unit.INSTANCE;
                }
                if (postman != null) {
                    postman.start();
                    postman.savePreverifiedEvents();
                }

                if (settingsCallback != null) settingsCallback.applySettings(settings);
            } else if (ConnectionState.Disconnected.INSTANCE.equals(state) || ConnectionState.Idle.INSTANCE.equals(state)) {
                if (postman != null) {
                    postman.stop();
                }
                Logger.Companion.infoIfEnabled(true, "Website ID isn't verified or activated.");
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Returns whether the SDK is disabled; when it is and no heartbeat was reported yet, updates the current page.
     */
    private static boolean checkAndDispatch(){
        // Dispatch is attempted only when disabled, storage exists, and no heartbeat was reported yet.
        boolean disabled = isDisabled();
        if (storage != null && disabled) {

            SessionPreferences preferences = storage.getPreferences();

            if (preferences != null && preferences.isLowerVersionReported() == false) {
                dispatchPending();
            }
        }

        return disabled;
    }

    /**
     * Whether events may be tracked.
     *
     * @return the boolean
     */
    protected static boolean isReady() {
        // Tracking is allowed before any verifier exists, and afterwards only while its config is
        // waiting or connected.
        if (isDisabled()) return false;
        return verifier == null || verifier.getConfig().isWaiting() || verifier.getConfig().isConnected();
    }

    private static void startAaidTracking(@NotNull Context applicationContext){
        if (applicationContext != null) {
            AdvertisingIdProvider aaidProvider = storage.getAdvertisingIdProvider();
            if(aaidProvider != null){
                aaidProvider.initialize(applicationContext);
            }
        } else {
            Logger.Companion.error("Context is null", null);
        }
    }

    private static void dispatchPending(){
        PageUpdater updater = storage.getPageUpdater();
        // Relies on getInstance having been called; instance is otherwise null.
        Page page = instance.getContextInfoTracker().getPageView();
        if (updater != null && page != null) updater.updatePage(page);
    }

    private static void createVerifier() {
        // Creates the verifier only once and only when storage exists; with no API client it stays
        // null.
        if (storage != null && verifier == null) {
            ApiClient client = storage.getApiClient();
            if (client != null) verifier = new WebsiteVerifier(client);
        } else {
            Logger.Companion.error("You must call Ixleza.initialize() function first.", LogLevel.DEBUG);
        }

    }

//Getters

    /**
     * Gets an instance of Ixleza SDK.
     *
     * @return The Ixleza SDK singleton.
     */
    public static @NotNull Ixleza getInstance() {
        // Lazy creation without a lock; racing first calls can create separate instances.
        if(instance == null){
            instance = new Ixleza();
        }
        return instance;
    }

    /**
     * Get is AAID tracking enabled.
     *
     * @return Whether or not the Advertising Identifier is enabled.
     */
    public boolean getIsAAIDTrackingEnabled() {
        boolean isEnabled = false;
        if (isReady() && storage != null) {
            AdvertisingIdProvider aaidProvider = storage.getAdvertisingIdProvider();
            // The locator always has a provider.
            isEnabled = aaidProvider.isTrackingEnabled();
        }
        return isEnabled;
    }

    /**
     * Get is context info tracking enabled.
     *
     * @return Whether or not the SDK tracks enough information to enable
     * retargeting of visitors who completed a sales funnel.
     */
    public boolean getIsContextInfoTrackingEnabled() {
        boolean isEnabled = false;
        if (isReady() && storage != null && getContextInfoTracker() != null) {
            isEnabled = getContextInfoTracker().isContextInfoEnabled();
        }
        return isEnabled;
    }

    /**
     * Get is location tracking enabled.
     *
     * @return Whether the user has opted out of using location services to enable retargeting opportunities.
     */
    public boolean getIsLocationTrackingEnabled() {
        boolean isEnabled = false;
        if (isReady() && storage != null) {
            TrackingController location = storage.getTrackingController();
            if (location != null) isEnabled = location.isTrackingEnabled();
        }
        return isEnabled;
    }

    /**
     * Get the current log level.
     *
     * @return The SDK log level.
     */
    public @NotNull LogLevel getLogLevel() {
        return Logger.getLevel();
    }

    /**
     * Get visit duration.
     *
     * @return The visit duration, 30 when the SDK isn't initialized.
     */
    public @NotNull Integer getVisitDuration() {
        // Before initialization the visit duration defaults to 30.
        if (postman == null) {
            return 30;
        }
        return postman.getVisitDuration();
    }


//Setters

    /**
     * Sets is AAID tracking enabled.
     *
     * @param shouldEnableAAIDTracking Whether or not the user has opted out of having the Advertiser Identifier.
     */
    public void setIsAAIDTrackingEnabled(boolean shouldEnableAAIDTracking) {

        if (isReady() == false) return;

        if (storage != null) {
            AdvertisingIdProvider aaidProvider = storage.getAdvertisingIdProvider();
            if (aaidProvider != null) {
                aaidProvider.setTrackingEnabled(shouldEnableAAIDTracking);
            }

        } else {
            Logger.Companion.error("You must call Ixleza.initialize() function first.", LogLevel.DEBUG);
        }
    }

    /**
     * Sets is context info tracking enabled.
     *
     * @param shouldEnableContextInfoTracking Whether or not the sdk should track enough information to enable
     * retargeting of visitors who completed a sales funnel.
     */
    public void setIsContextInfoTrackingEnabled(boolean shouldEnableContextInfoTracking) {
        VisitSession contextInfoTracker = getContextInfoTracker();
        if (storage != null && contextInfoTracker != null) {
            contextInfoTracker.setContextInfoEnabled(shouldEnableContextInfoTracking);
        }
    }

    /**
     * Sets is location tracking enabled.
     *
     * @param shouldEnableLocationTracking Whether or not the user has opted out of using location services.
     */
    public void setIsLocationTrackingEnabled(boolean shouldEnableLocationTracking) {

        if (isReady() == false) return;

        if (storage != null) {
            TrackingController location = storage.getTrackingController();
            if (location != null) location.setTrackingEnabled(shouldEnableLocationTracking);
        } else {
            Logger.Companion.error("You must call Ixleza.initialize() function first.", LogLevel.DEBUG);
        }
    }

    /**
     * Sets log level.
     *
     * @param level Log level to set depending on the level of logs required.
     */
    public void setLogLevel(@NotNull LogLevel level) {
        Logger.setLogLevel(level);
    }

//Events

    /**
     * Tracks a user's action of adding a product to their cart.
     *
     * @param productId The unique identifier of the product added to a cart.
     */
    public void trackAddToCart(@NotNull String productId) {
        if (isReady() == false) return;

        if (areAllPresent(productId)) {
            TrackingEvent.AddToCartEvent event = new TrackingEvent.AddToCartEvent(productId);
            sendEvent(event);
        } else {
            logSkippedEvent("AddToCart");
        }
    }

    /**
     * Tracks a user's action of leaving all product out of their cart.
     */
    public void trackEmptyCart() {
        if (isReady() == false) return;

        TrackingEvent.EmptyCartEvent event = TrackingEvent.EmptyCartEvent.INSTANCE;
        sendEvent(event);
    }

    /**
     * Tracks a user's action of logging in or starting session with already known email.
     *
     * @param email Email of the user.
     */
    public void trackExistingLoggedIn(@NotNull String email) {
        sendExistingLogin(email, false);
    }

    /**
     * Tracks a user's action of logging in or starting session with already known email.
     *
     * @param hashedEmail Already hashed email of the user.
     */
    public void trackHashedExistingLoggedIn(@NotNull String hashedEmail) {
        sendExistingLogin(hashedEmail, true);
    }

    /**
     * Tracks a user's action of logging in or starting session with already known email.
     *
     * @param hashedEmail Already hashed email of the user.
     * @param method      The method used to identify the email supplied.
     */
    public void trackHashedLoggedIn(@NotNull String hashedEmail, @NotNull LoginMethod method) {
        sendLogin(hashedEmail, method, true, false);
    }

    /**
     * Tracks a user's action of logging in or starting session with already known email.
     *
     * @param email  Email of the user.
     * @param method The method used to identify the email supplied.
     */
    public void trackLoggedIn(@NotNull String email, @NotNull LoginMethod method) {
        sendLogin(email, method, false, false);
    }

    /**
     * Tracks a user's action of making a purchase.
     *
     * @param order The order State of the given User.
     */
    public void trackPurchase(@NotNull Order order) {
        if (isReady() == false) return;

        if (order == null) {
            logSkippedEvent("Purchase");
            return;
        }

        boolean orderIsValid = true;

        boolean productsValid = true;
        // Products must be present and non-empty, each with all four fields set, and each with
        // price and quantity of zero or more.
        if (areAllPresent(order.getProducts()) == false || order.getProducts().isEmpty()) {
            productsValid = false;
        }

        if (productsValid) {
            for (Product product : order.getProducts()) {
                productsValid = areAllPresent(product.getPrice(), product.getProductId(), product.getQuantity(), product.getSkuId());
                if (productsValid == false) break;
            }
        }

        if (productsValid) {
            for (Product product : order.getProducts()) {
                productsValid = product.getPrice() >= 0.0 && product.getQuantity() >= 0;
                if (productsValid == false) break;
            }
        }

        orderIsValid = orderIsValid && productsValid;


        boolean customerValid = true;
        if (areAllPresent(order.getCustomer()) == false) {
            customerValid = false;
        }

        // Email and phone must both be non-empty.
        if (customerValid) {
            customerValid = areAllPresent(order.getCustomer().getEmail(), order.getCustomer().getPhone());
        }

        orderIsValid = orderIsValid && customerValid;

        boolean invoiceValid = true;
        if (areAllPresent(order.getInvoice()) == false) {
            invoiceValid = false;
        }

        if (invoiceValid) {
            invoiceValid = areAllPresent(order.getInvoice().getAmount(),
                    order.getInvoice().getCurrency(),
                    order.getInvoice().getShipping(),
                    order.getInvoice().getTax());
        }

        if (invoiceValid) {
            // The discount may be null; all other invoice values must be zero or more.
            invoiceValid = (order.getInvoice().getTotalDiscount() == null || order.getInvoice().getTotalDiscount() >= 0.0) && order.getInvoice().getShipping() >= 0.0 && order.getInvoice().getTax() >= 0.0 && order.getInvoice().getAmount() >= 0.0;
        }

        orderIsValid = orderIsValid && invoiceValid;


        boolean goalAndOrder = true;
        if (areAllPresent(order.getGoal(), order.getOrderId()) == false) {
            goalAndOrder = false;
        }

        orderIsValid = orderIsValid && goalAndOrder;

        if (orderIsValid) {
            TrackingEvent.ConversionEvent conversionEvent = new TrackingEvent.ConversionEvent(order);

            // A purchase also sends a login event built from the customer's email, flagged as
            // coming from a purchase.
            TrackingEvent.UserLoginEvent loginEvent = new TrackingEvent.UserLoginEvent(
                    order.customer.email,
                    LoginMethod.EMAIL,
                    order.customer.isHashed,
                    true);

            sendEventPair(loginEvent, conversionEvent);
        } else {
            logSkippedEvent("Purchase");
        }

    }

    /**
     * Tracks each view a user makes on the different screens throughout the app.
     *
     * @param url        The URL of the screen.
     * @param screenType The screen type which was visualized.
     */
    public void trackScreenView(@NotNull URL url, @NotNull ScreenType screenType) {
        if (isReady() == false) return;

        if (areAllPresent(url)) {
            TrackingEvent.PageViewEvent pageViewEvent = new TrackingEvent.PageViewEvent(url.toString(), EventFormatterKt.screenTypeName(screenType));
            sendEvent(pageViewEvent);
        } else {
            logSkippedEvent("ScreenView");
        }
    }

    /**
     * Tracks the sku a user selected when viewing a product.
     *
     * @param skuId  SkuID of the product that was clicked.
     * @param feedId The feed identifier.
     */
    public void trackSelectSku(@NotNull String skuId, @NotNull String feedId) {
        if (isReady() == false) return;

        if (areAllPresent(skuId, feedId)) {
            TrackingEvent.SelectSkuEvent selectSkuEvent = new TrackingEvent.SelectSkuEvent(skuId, feedId);
            sendEvent(selectSkuEvent);
        } else {
            logSkippedEvent("SelectSku");
        }
    }

    /**
     * Tracks a user's action of viewing a category.
     *
     * @param category The category that is currently viewed by the user.
     */
    public void trackViewCategory(@NotNull ProductCategory category) {
        if (isReady() == false) return;

        if (category == null
                || areAllPresent(category.getTitle(), category.getUrl(), category.getItemIds()) == false
                || category.getItemIds().isEmpty()
                || areAllPresent(category.getItemIds()) == false) {
            logSkippedEvent("ViewCategory");
        } else {
            TrackingEvent.ViewCategoryEvent viewCategoryEvent = new TrackingEvent.ViewCategoryEvent(category);
            sendEvent(viewCategoryEvent);
        }
    }

    /**
     * Tracks the product an user viewing.
     *
     * @param skuId     The SKU ID of the product that was viewed by the user.
     * @param productId The identifier of product that was viewed by the user.
     */
    public void trackViewItem(@NotNull String skuId, @NotNull String productId) {
        if (isReady() == false) return;

        if (areAllPresent(skuId, productId)) {
            TrackingEvent.ViewItemEvent viewItemEvent = new TrackingEvent.ViewItemEvent(skuId, productId);
            sendEvent(viewItemEvent);
        } else {
            logSkippedEvent("ViewItem");
        }
    }

    /**
     * Tracks search event.
     *
     * @param viewSearchResult Search State of the given User.
     */
    public void trackViewSearch(@NotNull ProductCategory viewSearchResult) {
        if (isReady() == false) return;

        if (viewSearchResult == null
                || areAllPresent(viewSearchResult.getTitle(), viewSearchResult.getUrl(), viewSearchResult.getItemIds()) == false
                || viewSearchResult.getItemIds().isEmpty()
                || areAllPresent(viewSearchResult.getItemIds()) == false) {
            logSkippedEvent("ViewSearch");
        } else {
            TrackingEvent.ViewSearchEvent viewSearchEvent = new TrackingEvent.ViewSearchEvent(viewSearchResult);
            sendEvent(viewSearchEvent);
        }

    }

    private static void initStorage(@NotNull Context applicationContext) {
        // Storage is created once; a later call only logs an error.
        if (storage == null && applicationContext != null) {
            synchronized (DefaultServiceLocator.class) {
                storage = new DefaultServiceLocator(applicationContext, "IXLEZA.DB");
            }
        } else {
            Logger.Companion.error("You must call Ixleza.initialize() function first.", LogLevel.DEBUG);
        }
    }

    private static void initPostman(List<TrackingEvent> pendingEvents) {
        settingsCallback = storage.getEventModifier();
        postman = new Postman(storage, executor, verifier, settingsCallback);
        // Hands the queued events to the new sender and then empties the queue so they are not
        // replayed.
        postman.trackPrecontextEvents(pendingEvents);
        pendingEvents.clear();
    }

    private static void startLocationTracking(@NotNull Context applicationContext) {
        TrackingController locationManager = storage.getTrackingController();
        if (locationManager != null && applicationContext != null) {
            locationManager.initialize(applicationContext);
        }
    }

    private void sendEvent(TrackingEvent event) {

        if (postman != null) {
            Logger.Companion.info(
                    TextBuilder.start("Log \"")
                            .append(event.getEventName())
                            .append("\" from user")
                            .toString(),
                    null
            );
            postman.trackEvent(event, null);
        } else {
            // Drop the oldest event so the queue holds at most ten
            if (pendingEvents.size() > 9) {
                pendingEvents.remove(0);
            }

            pendingEvents.add(event);
            Logger.Companion.error("You must call Ixleza.initialize() function first.", LogLevel.DEBUG);
        }
    }

    private void sendEventPair(TrackingEvent event, TrackingEvent conversion) {

        if (postman != null) {
            Logger.Companion.info(
                    TextBuilder.start("Log \"")
                            .append(event.getEventName())
                            .append("\" from user")
                            .toString(),
                    null
            );
            postman.trackEvent(event, conversion);
        } else {
            // Drop the oldest event so the queue holds at most ten
            if (pendingEvents.size() > 9) {
                pendingEvents.remove(0);
            }

            pendingEvents.add(event);

            if (pendingEvents.size() > 9) {
                pendingEvents.remove(0);
            }

            pendingEvents.add(conversion);
            Logger.Companion.error("You must call Ixleza.initialize() function first.", LogLevel.DEBUG);
        }
    }

    private void sendExistingLogin(@NotNull String email, boolean hashed) {
        if (isReady() == false) return;

        if (areAllPresent(email)) {
            TrackingEvent.UserLoginEvent existingUserLoginEvent = new TrackingEvent.UserLoginEvent(
                    email,
                    LoginMethod.EMAIL,
                    hashed, false);
            sendEvent(existingUserLoginEvent);
        } else {
            logSkippedEvent("Existing LoggedIn");
        }
    }

    /**
     * The fromPurchase flag is passed through to the login event.
     */
    private void sendLogin(@NotNull String email, @NotNull LoginMethod method, boolean hashed, @NotNull boolean fromPurchase) {

        if (isReady() == false) return;

        if (areAllPresent(email, method)) {
            TrackingEvent.UserLoginEvent userLoginEvent = new TrackingEvent.UserLoginEvent(
                    email,
                    method,
                    hashed, fromPurchase);

            sendEvent(userLoginEvent);
        } else {
            logSkippedEvent("LoggedIn");
        }
    }

    protected void logSkippedEvent(@NotNull String name) {
        String message = String.format(
                "Unfortunately, event \"%s\" hasn't been tracked since you have provided a nullable parameter or a not valid one.",
                name);

        Logger.Companion.warn(
                message,
                null
        );
        Logger.Companion.infoIfEnabled(
                true,
                message
        );

    }

    /**
     * A value counts as missing when it is null or its toString is empty, so an empty list is
     * treated as present.
     */
    private static Boolean areAllPresent(Object... values) {

        for (Object o : values) {
            if (o == null || o.toString().isEmpty()) return false;
        }

        return true;
    }

    protected VisitSession getContextInfoTracker() {
        // Null until storage exists; the session uses the current visit duration.
        return storage == null ? null : storage.getSession(getVisitDuration());
    }

    protected static boolean isDisabled() {
        return false;
    }


}
