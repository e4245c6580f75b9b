/*
 * Two delivery states, pending and sent, with no separate failure state.
 */
package co.ixleza.sdk;

public enum SendStatus {
    PENDING,
    SENT
}
