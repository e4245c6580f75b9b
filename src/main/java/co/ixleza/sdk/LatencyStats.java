/*
 * Holds an average and a maximum latency as ints fixed at construction, with value equality and a
 * brace-style text form.
 */
package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public final class LatencyStats {
    private final int average;
    private final int max;

    /**
     * Build a new response value
     */
    public LatencyStats(int average, int max) {
        this.average = average;
        this.max = max;
    }

    @NotNull
    @Override
    public String toString() {
        // For example, average 12 and max 40 give { average: 12, max: 40 }.
        return TextBuilder.start("{ average: ")
            .append(this.average)
            .append(", max: ")
            .append(this.max)
            .append(" }")
            .toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LatencyStats)) return false;

        LatencyStats stats = (LatencyStats) other;

        if (this.average != stats.average) return false;
        if (this.max != stats.max) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Computes average*31 + max, so (12, 40) hashes to 412, using the same fields that equals
        // compares.
        return Integer.hashCode(this.average) * 31 + Integer.hashCode(this.max);
    }
}
