package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.app.Application

/**
 * The locales the application runs in, in order of preference.
 */
interface ApplicationLocale {
    fun getLocales(position: Int): java.util.Locale
}

class DefaultApplicationLocale(private val application: Application) : ApplicationLocale {
    override fun getLocales(position: Int): java.util.Locale =
        application.resources.configuration.locales[position]
}
