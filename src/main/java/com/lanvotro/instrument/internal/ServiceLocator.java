/*
 * Keeps one process-wide object that owns the session's parts and the settings handed to them.
 * Parts built in field initializers last for the life of that object, while the integration,
 * remote config, compose tracker and the touch and recording flags are replaced through setters.
 * instance() and getInstance() return the same object. The nested holders keep what they are given
 * in public fields or lists, and only EventSink.send and the CaptureController methods
 * synchronize.
 */
package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's one session: holds the parts that its classes reach through {@link #instance()} or
 * {@link #getInstance()}, and the settings that the remote configuration hands to them.
 */
public final class ServiceLocator {
    /**
     * Created during class initialization, which the JVM runs once, so every caller gets this same
     * object without locking.
     */
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    /**
     * These are final and built here, so their getters never return null; integration,
     * remoteConfig and composeNodeTracker below stay null until set.
     */
    private final UploadQueue uploadQueue = new UploadQueue();
    private final DeviceInfo deviceInfo = new AndroidDeviceInfo();
    private final Section<JSONObject> networkLogger = new Section<>();
    private final Section<JSONArray> viewSnapshotter = new Section<>();
    private final Section<JSONObject> hotReloader = new Section<>();
    private final Section<JSONObject> exceptionHandler = new Section<>();
    private final PageManager pageManager = new PageManager();
    private final EventManager eventManager = new EventManager();
    private final ViewBinder viewBinder = new ViewBinder();
    private final ListenerManager listenerManager = new ListenerManager();
    private final EventSink eventSink = new EventSink();
    /**
     * Null until setIntegration is called; hasIntegration checks this field, and passing null to
     * setIntegration makes it false again.
     */
    private Integration integration;
    private RemoteConfig remoteConfig;
    private ComposeNodeTracker composeNodeTracker;
    /**
     * Starts true, while recording starts false by Java's default.
     */
    private boolean touchTracking = true;
    private boolean recording;

    public static ServiceLocator instance() {
        return INSTANCE;
    }

    /**
     * Returns the same object as instance().
     */
    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public UploadQueue getUploadQueue() {
        return uploadQueue;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(RemoteConfig config) {
        remoteConfig = config;
    }

    public ComposeNodeTracker composeNodeTracker() {
        return composeNodeTracker;
    }

    public void setComposeNodeTracker(ComposeNodeTracker tracker) {
        composeNodeTracker = tracker;
    }

    public boolean hasIntegration() {
        return integration != null;
    }

    public Integration getIntegration() {
        return integration;
    }

    public void setIntegration(Integration integration) {
        this.integration = integration;
    }

    public boolean isTouchTrackingEnabled() {
        return touchTracking;
    }

    public void setTouchTrackingEnabled(boolean enabled) {
        touchTracking = enabled;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public EventSink eventSink() {
        return eventSink;
    }

    public Section<JSONObject> getNetworkLogger() {
        return networkLogger;
    }

    public Section<JSONArray> getViewSnapshotter() {
        return viewSnapshotter;
    }

    public Section<JSONObject> getHotReloader() {
        return hotReloader;
    }

    public Section<JSONObject> getExceptionHandler() {
        return exceptionHandler;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    /** A part that keeps the configuration section it was last given. */
    public static final class Section<T> {
        /**
         * Null until configure is first called; each call replaces the previous value, and because
         * the field is public it can also be read or set directly.
         */
        public T config;

        public void configure(T config) {
            this.config = config;
        }
    }

    public static final class PageManager {
        /**
         * Null until setCustomPages is called; each call replaces the whole object.
         */
        public JSONObject customPages;

        public void setCustomPages(JSONObject pages) {
            customPages = pages;
        }
    }

    /** The event definitions that the session matches its events against. */
    public static final class EventManager {
        /**
         * Kept in insertion order with no duplicate check, so adding one definition twice stores
         * it twice.
         */
        public final List<JSONObject> definitions = new ArrayList<>();
        public boolean allowFrequency;

        public void addEventDefinition(JSONObject definition) {
            definitions.add(definition);
        }

        public void setAllowFrequency(boolean allow) {
            allowFrequency = allow;
        }
    }

    /** Source and bound view pairs: id, class and type of each, and the bound index. */
    public static final class ViewBinder {
        public final List<String[]> bindings = new ArrayList<>();

        public void addBinding(String sId, String sClass, String sType, String bId, String bClass,
                               String bType, int index) {
            // Each binding is a seven-slot String array: source id, class and type, bound id,
            // class and type, then the index as text, so an index of 3 is stored as "3"; readers
            // must use these positions.
            bindings.add(new String[] {sId, sClass, sType, bId, bClass, bType, String.valueOf(index)});
        }
    }

    /** The views whose listeners the session follows, by id, class and event types. */
    public static final class ListenerManager {
        public final List<Object[]> listeners = new ArrayList<>();

        public void addListener(String id, String cls, JSONArray types) {
            // Each entry is a three-slot Object array of id, class and the types JSONArray itself,
            // stored by reference, so later changes to that array show here.
            listeners.add(new Object[] {id, cls, types});
        }
    }

    /** The session's events in the order they were sent, each under its type. */
    public static final class EventSink {
        public final List<Object[]> events = new ArrayList<>();

        /**
         * The lock is this EventSink, so code that reads the public events list while send may run
         * must hold the same monitor; send("a", p) appends {"a", p}.
         */
        public synchronized void send(String type, EventParams params) {
            events.add(new Object[] {type, params});
        }
    }

    /** The app's integration of the SDK: its key, debug switch, capture and web view parts. */
    public static final class Integration {
        private final String publicKey;
        private final boolean debugMode;
        /**
         * Each Integration makes its own controller and manager, so replacing the integration also
         * replaces their state.
         */
        private final CaptureController captureController = new CaptureController();
        private final WebViewManager webViewManager = new WebViewManager();

        public Integration(String publicKey, boolean debugMode) {
            this.publicKey = publicKey;
            this.debugMode = debugMode;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public CaptureController getCaptureController() {
            return captureController;
        }

        public WebViewManager getWebViewManager() {
            return webViewManager;
        }
    }

    /** Holds capture back while masking and blocking rules change. */
    public static final class CaptureController {
        /**
         * Counts open beginUpdate calls: two begins and one end leave 1, so isUpdating stays true
         * until the second end.
         */
        private int updates;

        public synchronized void beginUpdate() {
            updates++;
        }

        public synchronized void endUpdate() {
            // Keeps the count from going below zero; an extra endUpdate at 0 is ignored, so one
            // later beginUpdate still marks an update in progress.
            if (updates > 0) updates--;
        }

        public synchronized boolean isUpdating() {
            return updates > 0;
        }
    }

    /** Applies the web view configuration to the session's web views. */
    public static final class WebViewManager {
        public JSONObject appliedConfig;

        public void applyConfig() {
            // Takes the reference held in WebViewConfig.config at call time; a later change to
            // that field shows here only after applyConfig runs again.
            appliedConfig = WebViewConfig.config;
        }
    }
}
