package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * Response object to describe the number of events successful or failed
 */
public final class SendCounts {
    /**
     * Fields are mutable so counts can be adjusted after construction, which also changes the hash
     * code.
     */
    private int success;
    private int failed;

    /**
     * Build a new response value
     */
    public SendCounts(int success, int failed) {
        this.success = success;
        this.failed = failed;
    }

    /**
     * Set the number of failed events
     */
    public final void setFailed(int failed) {
        this.failed = failed;
    }

    /**
     * Set the number of successful events
     */
    public final void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Number of failed events
     */
    public final int getFailed() {
        return this.failed;
    }

    /**
     * Number of successful events
     */
    public final int getSuccess() {
        return this.success;
    }

    @NotNull
    @Override
    public String toString() {
        // Produces text like "{ success: 3, failed: 1 }".
        return TextBuilder.start("{ success: ")
            .append(this.success)
            .append(", failed: ")
            .append(this.failed)
            .append(" }")
            .toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof SendCounts)) return false;

        SendCounts counts = (SendCounts) other;

        if (this.success != counts.success) return false;
        if (this.failed != counts.failed) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both counts; for success 3 and failed 1 this gives 3*31+1 = 94.
        return Integer.hashCode(this.success) * 31 + Integer.hashCode(this.failed);
    }
}
