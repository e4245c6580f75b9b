/*
 * Wraps creation of a ScreenBrightness parameter in a zero-argument function, so callers can build
 * it on demand from the held application.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.ScreenBrightness

/**
 * Parameter factory for [ScreenBrightness].
 *
 * @param application The application context.
 */
internal class ScreenBrightnessFactory(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    override fun invoke(): DeviceParameter =
        ScreenBrightness(application)
}
