/*
 * Lifecycle states: closed, initializing, initialized, or initialization failed.
 */
package co.ixleza.sdk;

public enum SdkState {
    CLOSED,
    INITIALIZING,
    INITIALIZED,
    FAILED_INITIALIZATION
}
