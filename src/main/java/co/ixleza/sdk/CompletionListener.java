package co.ixleza.sdk;

/**
 * Generic interface to notify a listener on completion
 */
public interface CompletionListener {

    /**
     * Called on completion
     */
    void onComplete();
}
