/*
 * Converts kotlinx.serialization JSON trees into org.json objects: a string is parsed into a
 * JsonObject, then toJSONObject and wrapJSONArray call each other for nested containers, mapping
 * values the same way. Booleans stay booleans and every other primitive becomes its content
 * string.
 */
package com.adyen.threeds2.internal.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Decodes a JSON [String] into a [JsonObject]
 */
internal fun String.decodeToJsonObject(): JsonObject =
    Json.decodeFromString(JsonObject.serializer(), this)

/**
 * Converts a [JsonObject] into a [JSONObject]
 */
internal fun JsonObject.toJSONObject(): JSONObject {
    return JSONObject().apply {
        mapValues { (key, value) ->
            put(key, when {
                // The boolean test must come before the general primitive branch, or true would be
                // stored as the string "true".
                value is JsonPrimitive && value.booleanOrNull != null -> value.boolean
                // Numbers land here as text, so 42 is put as "42".
                value is JsonPrimitive -> value.content
                value is JsonObject -> value.toJSONObject()
                value is JsonArray -> value.wrapJSONArray()
                else -> null
            })
        }
    }
}

/**
 * Converts a [JsonArray] into a [JSONArray], elements that cannot be converted will be null.
 */
private fun JsonArray.wrapJSONArray(): JSONArray {
    return JSONArray().apply {
        forEach {
            val value: Any? = when {
                it is JsonPrimitive && it.booleanOrNull != null -> it.boolean
                it is JsonPrimitive -> it.content
                it is JsonObject -> it.toJSONObject()
                it is JsonArray -> it.wrapJSONArray()
                else -> null
            }
            // Appending in iteration order keeps the element positions of the source array.
            put(value)
        }
    }
}
