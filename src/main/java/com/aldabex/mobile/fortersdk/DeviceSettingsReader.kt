package com.aldabex.mobile.fortersdk

import android.content.ContentResolver
import android.provider.Settings
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the listed settings, each {"table": "global" | "secure" | "system", "name": ...}, into out
 * under their names; an unset setting is written as JSON null.
 */
internal object DeviceSettingsReader {
    fun readInto(resolver: ContentResolver, settings: JSONArray?, out: JSONObject) {
        for (i in 0 until (settings?.length() ?: 0)) {
            val entry = settings!!.getJSONObject(i)
            val name = entry.getString("name")
            val value = when (entry.optString("table")) {
                "global" -> Settings.Global.getString(resolver, name)
                "secure" -> Settings.Secure.getString(resolver, name)
                else -> Settings.System.getString(resolver, name)
            }
            out.put(name, value ?: JSONObject.NULL)
        }
    }
}
