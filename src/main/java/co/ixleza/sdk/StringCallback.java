package co.ixleza.sdk;

/**
 * Callback to provide a string result
 */
public interface StringCallback extends ErrorCallback {
    /**
     * Delivers the string result; failures arrive through onFailure instead.
     */
    void onResult(String result);
}
