/*
 * Holds one report of offline duration, MAID and location access flags and OS version, with value
 * equality over all four fields. hashCode starts from offlineDuration's hash and folds in each
 * later field as 31 * previous + field, counting a flag as 1 for true and 0 for false, so equal
 * reports hash alike.
 */
package co.ixleza.sdk

class DeviceMetricsReport(
        val offlineDuration: Long,
        val maidAccess: Boolean,
        val locationAccess: Boolean,
        val osVersion: String
) {
    override fun toString(): String {
        return "DeviceMetricsReport(offlineDuration=" + offlineDuration +
                ", maidAccess=" + maidAccess +
                ", locationAccess=" + locationAccess +
                ", osVersion=" + osVersion + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DeviceMetricsReport) return false

        if (this.offlineDuration != other.offlineDuration) return false
        if (this.maidAccess != other.maidAccess) return false
        if (this.locationAccess != other.locationAccess) return false
        if (this.osVersion != other.osVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var i = this.offlineDuration.hashCode()
        i = 31 * i + (if (this.maidAccess) 1 else 0)
        i = 31 * i + (if (this.locationAccess == false) 0 else 1)
        i = 31 * i + this.osVersion.hashCode()

        return i
    }
}
