package com.aldabex.mobile.fortersdk

import org.json.JSONObject

internal object ConfigLookup {
    /** The value under key when it is of the given type, else null. */
    fun getValue(json: JSONObject, key: String, type: Class<*>): Any? = json.opt(key)?.takeIf { type.isInstance(it) }
}
