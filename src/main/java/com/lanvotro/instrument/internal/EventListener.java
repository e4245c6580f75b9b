/*
 * Single-method callback that receives a value of type V.
 */
package com.lanvotro.instrument.internal;

public interface EventListener<V> {
    void onEvent(V v);
}
