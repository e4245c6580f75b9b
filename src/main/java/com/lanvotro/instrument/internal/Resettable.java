/*
 * Package-private contract with a single reset method for implementers.
 */
package com.lanvotro.instrument.internal;

interface Resettable {
    void reset();
}
