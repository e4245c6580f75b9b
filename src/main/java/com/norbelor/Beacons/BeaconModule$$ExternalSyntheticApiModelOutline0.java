/*
 * Declares an empty final class in the Beacons package, with no fields or methods.
 */
package com.norbelor.Beacons;

public final class BeaconModule$$ExternalSyntheticApiModelOutline0 {
}
