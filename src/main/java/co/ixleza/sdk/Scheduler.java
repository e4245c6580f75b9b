package co.ixleza.sdk;

/**
 * Gets the device location for a callback
 */
public interface Scheduler {
    /**
     * A cached fix younger than maxAge milliseconds is delivered at once; otherwise updates are
     * requested.
     */
    void requestLocation(long maxAge, VisitCallback callback);

    boolean hasLocationPermission();

    void stopUpdates();
}
