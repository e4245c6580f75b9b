/*
 * Declares an empty public final class with no fields or methods.
 */
package com.lanvotro.instrument.internal;

public final class a$$ExternalSyntheticApiModelOutline0 {
}
