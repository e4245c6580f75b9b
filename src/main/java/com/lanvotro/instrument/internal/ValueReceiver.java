/*
 * Generic callback that accepts one value of type V.
 */
package com.lanvotro.instrument.internal;

public interface ValueReceiver<V> {
    void receive(V value);
}
