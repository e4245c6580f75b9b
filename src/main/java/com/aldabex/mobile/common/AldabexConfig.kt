package com.aldabex.mobile.common

/**
 * The SDK's settings; sensitiveDataEnabled lets the mobile UID be derived from the IMEI.
 */
class AldabexConfig private constructor() {
    @Volatile
    var sensitiveDataEnabled = false

    companion object {
        private val instance = AldabexConfig()

        @JvmStatic
        fun getInstance(): AldabexConfig = instance
    }
}
