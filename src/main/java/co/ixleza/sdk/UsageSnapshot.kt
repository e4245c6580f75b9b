/*
 * Groups latency stats, send counts and a list of SDK error strings, and compares and hashes over
 * all three. hashCode folds the fields as 31 * previous + field hash, counting null stats or
 * counts as 0. The error list takes part by its contents in order, so two lists holding the same
 * strings in the same order count as equal.
 */
package co.ixleza.sdk

class UsageSnapshot(
        val networkIntensity: LatencyStats?,
        val postResults: SendCounts?,
        val sdkErrors: ArrayList<String>
) {

    override fun toString(): String {
        return "UserMetricsReport(networkIntensity=" + networkIntensity +
                ", postResults=" + postResults +
                ", sdkErrors=" + sdkErrors + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UsageSnapshot) return false

        if (this.networkIntensity != other.networkIntensity) return false
        if (this.postResults != other.postResults) return false
        if (this.sdkErrors != other.sdkErrors) return false

        return true
    }

    override fun hashCode(): Int {
        var i = this.networkIntensity?.hashCode() ?: 0
        i = 31 * i + (this.postResults?.hashCode() ?: 0)
        i = 31 * i + this.sdkErrors.hashCode()

        return i
    }
}
