/*
 * Keeps the SDK's persisted flags, ids, timestamps and metric values in the private
 * SharedPreferences file ixleza_prefs, behind the SessionPreferences interface. Every accessor
 * passes a fixed key to setValue or getValue, which pick the typed SharedPreferences call from the
 * runtime type of the value or default. Because of that, each key has to be read with a default of
 * the type it was written with. Writes use apply(), so later reads in the same process see them at
 * once while the disk write runs in the background.
 */
package co.ixleza.sdk

import android.content.Context
import android.content.SharedPreferences

import co.ixleza.sdk.models.metrics.Intensity

import org.json.JSONObject

class ConfigRegistry(private val context: Context) : SessionPreferences {

    companion object {
        /**
         * Reading this before getOrCreate has run throws UninitializedPropertyAccessException, as
         * with any unset lateinit property.
         */
        lateinit var instance: SessionPreferences

        /**
         * Only the first call builds the instance; later calls return it and ignore their context,
         * so the first caller's context backs every later read and write.
         */
        fun getOrCreate(context: Context): SessionPreferences {
            if (!::instance.isInitialized) {
                instance = ConfigRegistry(context)
            }
            return instance
        }
    }

    val preferences: SharedPreferences = context.getSharedPreferences("ixleza_prefs", Context.MODE_PRIVATE)

    /**
     * Each call opens its own editor; a value of any type outside the five listed, null included,
     * matches no branch, and the empty edit is still applied, writing nothing.
     */
    fun <T> setValue(key: String, value: T) {
        with(preferences.edit()) {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                // Doubles are stored as strings
                is Double -> putString(key, value.toString())
            }
            apply()
        }
    }

    /**
     * The default's runtime type picks the getter and is returned for an absent key, so
     * getValue(key, 0L) reads a Long while getValue(key, 0) reads an Int; a Double default reads
     * the stored text and parses it, so 2.5 saved as "2.5" comes back as 2.5, and any other
     * default type gives null.
     */
    fun <T> getValue(key: String, value: T): Any? {
        return when (value) {
            is Boolean -> preferences.getBoolean(key, value)
            is String -> preferences.getString(key, value)
            is Int -> preferences.getInt(key, value)
            is Long -> preferences.getLong(key, value)
            is Float -> preferences.getFloat(key, value)
            is Double -> preferences.getString(key, value.toString())?.toDouble()
            else -> null
        }
    }

    override fun isLowerVersionReported(): Boolean = getValue("wdk_lower_version", false) as Boolean
    override fun setLowerVersionReported(reported: Boolean) = setValue("wdk_lower_version", reported)

    override fun getLastRequestTime(default: Long): Long = getValue("wdk_lastRequestKey", default) as Long

    override fun setLastRequestTime(timestamp: Long) = setValue("wdk_lastRequestKey", timestamp)

    /**
     * This reads the flag that setAaidTrackingEnabled writes, and an unset flag reads as true.
     */
    override fun isAaidTrackingEnabled(): Boolean = getValue("wdk_advertise_observe", true) as Boolean

    override fun setSequenceId(sequenceId: Long) = setValue("wdk_sequenceId", sequenceId)

    /**
     * This shares wdk_sequenceId with setSequenceId, so it returns the last sequence id stored.
     */
    override fun getSequenceId(default: Long): Long = getValue("wdk_sequenceId", default) as Long

    /**
     * Shares wdk_network_state with setOfflineTime, so this returns the last offline timestamp
     * stored, or default.
     */
    override fun getOfflineTime(default: Long): Long = getValue("wdk_network_state", default) as Long

    override fun getMetricTime(default: Long): Long = getValue("wdk_metric_time", default) as Long


    override fun setMetricTime(timestamp: Long) = setValue("wdk_metric_time", timestamp)

    override fun getConnectionLostTime(default: Long): Long = getValue("wdk_lost_connection", default) as Long

    override fun setConnectionLostTime(timestamp: Long) = setValue("wdk_lost_connection", timestamp)

    override fun isContextInfoEnabled(): Boolean = getValue("wdk_info", true) as Boolean
    override fun setPostResults(value: String) = setValue("wdk_post_result", value)

    override fun setContextInfoEnabled(isEnabled: Boolean) = setValue("wdk_info", isEnabled)

    override fun getPageViewId(default: Long): Long = getValue("wdk_pageViewId", default) as Long

    /**
     * An unset key reads as 0, which Page's constructor rejects, so this returns null until
     * setPage stores a positive id; a stored 42 gives Page(42).
     */
    override fun getPage(): Page? {
        val id = getValue("last_website_id", 0L) as Long
        return try {
            Page(id)
        } catch (e: Exception) {
            null
        }
    }

    override fun setPage(websiteId: Page) = setValue("last_website_id", websiteId.value)

    /**
     * Parses the text setIntensity writes, or "{}" when nothing is stored, and hands it with a
     * fresh Intensity to JsonSerializer.fromJSON; text that is not a JSON object makes JSONObject
     * throw JSONException.
     */
    override fun getIntensity(): Intensity
        = JsonSerializer.fromJSON(
            JSONObject(getValue("wdk_network_intensity", "{}") as String),
              Intensity()
        )

    override fun setIntensity(intensity: Intensity) =
        setValue("wdk_network_intensity", JsonSerializer.toJSON(intensity).toString())

    override fun setOfflineTime(timestamp: Long) = setValue("wdk_network_state", timestamp)

    override fun getMetricDuration(default: Long): Long = getValue("wdk_metric_duration", default) as Long


    override fun isLocationEnabled(): Boolean = getValue("wdk_location", true) as Boolean

    override fun getVisitDuration(max: Int): Int = getValue("wdk_duration", max) as Int

    override fun setPageViewId(value: Long) = setValue("wdk_pageViewId", value)

    override fun getSdkErrors(defValue: String): String = getValue("wdk_sdk_errors", defValue) as String

    override fun setSdkErrors(value: String) = setValue("wdk_sdk_errors", value)

    override fun setAaidTrackingEnabled(enabled: Boolean) = setValue("wdk_advertise_observe", enabled)

    /**
     * All metric keys go in one editor, so they are removed together; ids, visit, sequence, page,
     * connection-lost time and the flags stay.
     */
    override fun clearMetrics() = preferences.edit()
        .remove("wdk_metric_time")
        .remove("wdk_network_intensity")
        .remove("wdk_post_result")
        .remove("wdk_database_storage")
        .remove("wdk_sdk_errors")
        .remove("wdk_network_state")
        .remove("wdk_metric_duration")
        .apply()

    override fun getPostResults(defValue: String): String = getValue("wdk_post_result", defValue) as String

    override fun getVisitId(default: Long): Long = getValue("wdk_visitId", default) as Long

    override fun setVisitId(visitId: Long) = setValue("wdk_visitId", visitId)

    override fun setDeviceId(deviceId: Long) {
        setValue("wdk_deviceIdKey", deviceId)
    }

    override fun getDeviceId(default: Long): Long {
        return getValue("wdk_deviceIdKey", default) as Long
    }

    override fun setLocationEnabled(enabled: Boolean) {
        setValue("wdk_location", enabled)
    }
}
