package co.ixleza.sdk;

/**
 * Method to signal when an error has occurred
 */
public interface ErrorCallback {
    /**
     * The exception may be any subtype; implementations should not assume a specific class.
     */
    void onFailure(Exception exception);
}
