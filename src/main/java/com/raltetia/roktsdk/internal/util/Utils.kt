package com.raltetia.roktsdk.internal.util

import android.os.Build

internal object Utils {
    /**
     * The device's maker and model, the maker left out when the model already names it; null when
     * the system gives neither.
     */
    fun getDeviceName(): String? {
        val manufacturer: String? = Build.MANUFACTURER
        val model: String? = Build.MODEL
        return when {
            manufacturer.isNullOrBlank() -> model
            model.isNullOrBlank() -> manufacturer
            model.startsWith(manufacturer, ignoreCase = true) -> model
            else -> "$manufacturer $model"
        }
    }
}
