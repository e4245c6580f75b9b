/*
 * Holds three fixed retry values with no setters: a minimum delay of 100000, a maximum delay of
 * 200000 and a growth multiplier of 1.5.
 */
package co.ixleza.sdk;

public class RetryPolicy {
    private final long minDelay = 100000L;
    private final long maxDelay = 200000L;
    private final double multiplier = 1.5;

    public final long getMinDelay() {
        return this.minDelay;
    }
    public final long getMaxDelay() {
        return this.maxDelay;
    }
    public final double getMultiplier() {
        return this.multiplier;
    }
}
