/*
 * Bundles the opt-out state, usage snapshot and device metrics into one report, with equality,
 * hashing and text built from all three parts.
 */
package co.ixleza.sdk

data class MetricsReport(val optOutStateReport: OptOutState, val userMetricsReport: UsageSnapshot, val deviceMetricsReport: DeviceMetricsReport) {

    override fun toString(): String {
        return "MetricsReport(optOutStateReport=$optOutStateReport, userMetricsReport=$userMetricsReport, deviceMetricsReport=$deviceMetricsReport)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetricsReport) return false
        if (optOutStateReport != other.optOutStateReport) return false
        if (userMetricsReport != other.userMetricsReport) return false
        if (deviceMetricsReport != other.deviceMetricsReport) return false
        return true
    }

    /**
     * Folds the three part hashes together with multiplier 31 in declaration order, so reports
     * that equals treats as equal hash alike.
     */
    override fun hashCode(): Int {
        var result = optOutStateReport.hashCode()
        result = 31 * result + userMetricsReport.hashCode()
        result = 31 * result + deviceMetricsReport.hashCode()
        return result
    }

}
