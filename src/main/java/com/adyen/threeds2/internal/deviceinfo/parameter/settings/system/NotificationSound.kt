/*
 * Reads the system notification sound setting as text through the app's content resolver and wraps
 * it in a DeviceParameterResult.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.provider.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * The device's notification sound setting.
 */
internal class NotificationSound(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        val sound = Settings.System.getString(application.contentResolver, Settings.System.NOTIFICATION_SOUND)
        // A setting that is unset (null) or only whitespace becomes a NULL_OR_BLANK failure; any
        // other text is passed on unchanged as a StringValue.
        return if (sound.isNullOrBlank()) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Success.StringValue(value = sound)
        }
    }
}
