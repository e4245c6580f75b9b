package co.ixleza.sdk;

/**
 * Callback to provide a computed boolean
 */
public interface BooleanCallback extends ErrorCallback {
    /**
     * Reports the computed boolean; failures arrive through onFailure instead.
     */
    void onResult(boolean value);
}
