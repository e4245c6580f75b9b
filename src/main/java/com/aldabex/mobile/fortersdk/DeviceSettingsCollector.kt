package com.aldabex.mobile.fortersdk

import android.content.Context
import com.aldabex.mobile.common.FTRUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads device settings through the content resolver using the configured settings list,
 * and writes them to the JSON payload under "deviceSettings".
 */
internal class DeviceSettingsCollector(
    private val context: Context,
    private val payload: JSONObject
) {
    /**
     * Runs collection. Never throws — any failure is swallowed,
     * and the object collected so far is still written.
     * Nothing is written when no configuration exists.
     */
    fun collect() {
        val deviceSettings = JSONObject()
        // Any throw leaves the partially filled object to be written, so the payload may hold some
        // settings but not all.
        val settingsJson: JSONObject? = try {
            val entries = ConfigStore.section("deviceSettings")
            if (entries == null) {
                // A null result here is the only case where nothing is put into the payload.
                null
            } else {
                val settings = ConfigLookup.getValue(entries, "settings", JSONArray::class.java) as JSONArray?
                if (!FTRUtils.isEmpty(settings)) {
                    // A null content resolver skips reading, and an empty object is still written.
                    context.contentResolver?.apply {
                        DeviceSettingsReader.readInto(this, settings, deviceSettings)
                    }
                }
                deviceSettings
            }
        } catch (e: Throwable) {
            deviceSettings
        }

        settingsJson?.let {
            payload.put("deviceSettings", it)
        }
    }
}
