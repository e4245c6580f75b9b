package co.ixleza.sdk;

/**
 * Identifier for the destination for tracking data
 */
public enum Environment {
    /**
     * Selects where tracking data is sent.
     */
    STAGING,
    PROD
}
