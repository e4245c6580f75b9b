package com.aldabex.mobile.common

import java.security.MessageDigest
import org.json.JSONArray

object FTRUtils {
    /** Sent to the server with each request as the native SDK's version. */
    const val sdkVersion = "1.0.0"

    /** Lowercase hex of the SHA-1 of the UTF-8 bytes of value. */
    @JvmStatic
    fun getSHA1Hash(value: String): String =
        MessageDigest.getInstance("SHA-1").digest(value.toByteArray()).joinToString("", transform = ByteToHexFunction)

    @JvmStatic
    fun isEmpty(array: JSONArray?): Boolean = array == null || array.length() == 0
}
