package co.ixleza.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.jetbrains.annotations.NotNull;

/**
 * Typed service container for dependency injection
 */
public interface ServiceLocator {
    @NotNull
    ApiClient getApiClient();

    /**
     * The timeout is in seconds and decides when the session expires.
     */
    @NotNull
    VisitSession getSession(int sessionTimeoutSeconds);

    @NotNull
    SessionPreferences getPreferences();

    @NotNull
    LocationManager getLocationManager();

    /**
     * The name differs from the returned type; it returns the EventDatabaseHelper.
     */
    @NotNull
    EventDatabaseHelper getSessionTracker();

    @NotNull
    EventSender getEventSender();

    @NotNull
    Scheduler getScheduler();

    @NotNull
    EventDatabase getCollectorDatabase();

    @NotNull
    SettingsCallback getDeviceInfo();

    @NotNull
    EventStore getEventQueue();

    @NotNull
    TrackingController getTrackingController();

    @NotNull
    CompletionListener getCompletionListener();

    /**
     * Returns the EventPayloadMapper despite the name.
     */
    @NotNull
    EventPayloadMapper getConfigStore();

    @NotNull
    SdkSettings getSettings();

    @NotNull
    PageUpdater getPageUpdater();

    @NotNull
    SQLiteDatabase getDatabase();

    @NotNull
    AdvertisingIdProvider getAdvertisingIdProvider();

    @NotNull
    ConnectivityManager getConnectivityManager();
}
