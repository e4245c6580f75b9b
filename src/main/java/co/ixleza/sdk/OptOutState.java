/*
 * Value object carrying three tracking flags that are set once in the constructor, compared field
 * by field and printed in a fixed form.
 */
package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * Opt-out state of each kind of tracking
 */
public final class OptOutState {
    private final boolean maidTracking;
    private final boolean locationTracking;
    private final boolean deviceAppTracking;

    /**
     * Arguments go in the order maid, location, device app; swapping two booleans still compiles,
     * so check call sites against this order.
     */
    public OptOutState(boolean maidTracking, boolean locationTracking, boolean deviceAppTracking) {
        this.maidTracking = maidTracking;
        this.locationTracking = locationTracking;
        this.deviceAppTracking = deviceAppTracking;
    }

    /**
     * Device app tracking state
     */
    public final boolean isDeviceAppTracking() {
        return this.deviceAppTracking;
    }

    /**
     * Location tracking state
     */
    public final boolean isLocationTracking() {
        return this.locationTracking;
    }

    /**
     * MAID tracking state
     */
    public final boolean isMaidTracking() {
        return this.maidTracking;
    }

    @NotNull
    @Override
    public String toString() {
        // For example, (true, false, true) prints OptOutStateReport(maidTracking=true,
        // locationTracking=false, deviceAppTracking=true).
        return TextBuilder.start("OptOutStateReport(maidTracking=")
            .append(this.maidTracking)
            .append(", locationTracking=")
            .append(this.locationTracking)
            .append(", deviceAppTracking=")
            .append(this.deviceAppTracking)
            .append(')')
            .toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null, and because the class is final no subclass can make equals
        // asymmetric.
        if (!(other instanceof OptOutState)) return false;

        OptOutState report = (OptOutState) other;

        if (this.maidTracking != report.maidTracking) return false;
        if (this.locationTracking != report.locationTracking) return false;
        if (this.deviceAppTracking != report.deviceAppTracking) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the flags as 0 or 1 in base 31, in field order, so (true, false, true) gives 1,
        // then 31, then 31*31+1 = 962; equal states always hash alike.
        int result = this.maidTracking ? 1 : 0;
        result = result * 31 + (this.locationTracking ? 1 : 0);
        return result * 31 + (this.deviceAppTracking ? 1 : 0);
    }
}
