package co.ixleza.sdk;

/**
 * Mode of an update
 */
public enum UpdateMode {
    /**
     * REPLACE overwrites an entry while REMOVE deletes it.
     */
    REPLACE,
    REMOVE
}
