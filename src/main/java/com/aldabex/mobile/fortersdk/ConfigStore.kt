package com.aldabex.mobile.fortersdk

import org.json.JSONObject

/**
 * The SDK's remote configuration, one JSON object per section; empty until a configuration is set.
 */
internal object ConfigStore {
    @Volatile
    var config: JSONObject = JSONObject()

    fun section(name: String): JSONObject? = config.optJSONObject(name)
}
