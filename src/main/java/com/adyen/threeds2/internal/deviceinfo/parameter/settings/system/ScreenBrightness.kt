/*
 * Reads the system screen brightness setting through the app's content resolver and reports it as
 * a DeviceParameterResult.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.provider.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * The device's screen brightness setting.
 */
internal class ScreenBrightness(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        val brightness = Settings.System.getString(application.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        // getString returns the stored text, so a brightness of 128 arrives as "128" and is passed
        // on unparsed; null or whitespace gives NULL_OR_BLANK.
        return if (brightness.isNullOrBlank()) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Success.StringValue(value = brightness)
        }
    }
}
