/*
 * Returns a new StringBuilder seeded with one string, ready for chained appends.
 */
package co.ixleza.sdk;

public final class TextBuilder {

    /**
     * Starter builder method
     */
    public static StringBuilder start(String initial) {
        return new StringBuilder().append(initial);
    }
}
