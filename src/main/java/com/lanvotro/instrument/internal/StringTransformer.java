/*
 * Single-method hook mapping one string to another.
 */
package com.lanvotro.instrument.internal;

public interface StringTransformer {
    String transform(String text);
}
