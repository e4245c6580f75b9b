package co.ixleza.sdk;

/**
 * Indicates when a visit has occurred
 */
public interface VisitCallback {
    /**
     * Receives the new location for a visit.
     */
    void onVisit(EventLocation newLocation);
}
