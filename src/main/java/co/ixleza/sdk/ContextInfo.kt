/*
 * Holds the device, operating system, screen and app details that describe where the SDK runs, as
 * a value object with field-by-field equality. Only aaid can be reassigned after construction, and
 * the six fields after screenSize default to null when omitted.
 */
package co.ixleza.sdk

/**
 * Describes context information. 
 */
class ContextInfo(
    val osVersion: String?,
    val modelName: String?,
    val osName: String?,
    val deviceType: String?,
    val screenSize: ScreenSize?,
    val appInstallDate: Long? = null,
    var aaid: String? = null,
    val appVersionCode: String? = null,
    val appId: String? = null,
    val sdkVersionName: String? = null,
    val appVersionName: String? = null
) {
    /**
     * Lists all eleven fields in declaration order and prints null for unset ones.
     */
    override fun toString(): String {
        return "ContextInfo(osVersion=$osVersion, modelName=$modelName, osName=$osName, deviceType=$deviceType, " +
                "screenSize=$screenSize, appInstallDate=$appInstallDate, aaid=$aaid, " +
                "appVersionCode=$appVersionCode, appId=$appId, sdkVersionName=$sdkVersionName, " +
                "appVersionName=$appVersionName)"
    }

    /**
     * Two instances are equal only when every one of the eleven fields matches, with null equal
     * only to null; screenSize is compared through its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContextInfo) return false

        if (osVersion != other.osVersion) return false
        if (modelName != other.modelName) return false
        if (osName != other.osName) return false
        if (deviceType != other.deviceType) return false
        if (screenSize != other.screenSize) return false
        if (appInstallDate != other.appInstallDate) return false
        if (aaid != other.aaid) return false
        if (appVersionCode != other.appVersionCode) return false
        if (appId != other.appId) return false
        if (sdkVersionName != other.sdkVersionName) return false
        if (appVersionName != other.appVersionName) return false

        return true
    }

    /**
     * Folds the same eleven fields with the 31 multiplier, counting null as 0. Because aaid takes
     * part and can change, the hash of a stored instance changes with it.
     */
    override fun hashCode(): Int {
        var result = osVersion?.hashCode() ?: 0
        result = 31 * result + (modelName?.hashCode() ?: 0)
        result = 31 * result + (osName?.hashCode() ?: 0)
        result = 31 * result + (deviceType?.hashCode() ?: 0)
        result = 31 * result + (screenSize?.hashCode() ?: 0)
        result = 31 * result + (appInstallDate?.hashCode() ?: 0)
        result = 31 * result + (aaid?.hashCode() ?: 0)
        result = 31 * result + (appVersionCode?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (sdkVersionName?.hashCode() ?: 0)
        result = 31 * result + (appVersionName?.hashCode() ?: 0)
        return result
    }
}
