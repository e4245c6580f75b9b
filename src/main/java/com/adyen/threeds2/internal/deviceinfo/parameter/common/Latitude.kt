/*
 * Reports the device's latitude as a device parameter, reading it through the injected Location
 * helper and mapping each LocationResult case onto a DeviceParameterResult. A success value is
 * kept only when it lies between -90 and 90 inclusive. Out-of-range values and absent data both
 * become NULL_OR_BLANK failures, while missing permissions get their own reason. The companion
 * builds IDENTIFIER once, when the class initialises, by decoding four stored characters through
 * helper routines.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.media.AudioTrack
import android.text.TextUtils
import android.view.View

import codec.support.IndexCounter

import com.adyen.threeds2.internal.api.challenge.input.CancelledChallengeInput
import com.adyen.threeds2.internal.api.challenge.input.NoEntryChallengeInput
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager.GetInstallerPackageName

internal class Latitude(private val location: Location) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        // The lambda only picks the latitude out of whatever location object the helper obtains;
        // the helper alone decides between success and the two failure cases.
        val locationResult = location.getLocationField { it.latitude }
        return when (locationResult) {
            is LocationResult.Success -> {
                // Only values within the valid latitude range are reported
                val latitude = locationResult.field.takeIf {
                    // The range is inclusive, so 90.0 passes while 90.5 is reported as a failure
                    // rather than clamped; NaN also fails because every comparison with NaN is
                    // false.
                    it in -90.0..90.0
                }
                if (latitude != null) {
                    DeviceParameterResult.Success.DoubleValue(latitude)
                } else {
                    DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
                }
            }
            // An absent or empty location is reported with the same reason as an out-of-range
            // value, so callers cannot tell the two apart.
            LocationResult.Failure.EmptyOrNull -> DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
            LocationResult.Failure.MissingPermissions -> DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.MISSING_PERMISSION
            )
        }
    }

    companion object {
        private val cipherKey = 3620411922604980313L
        private val encodedChars = charArrayOf('\u78f9', '\uaa9b', '\udca9', '\u0eb8')

        /**
         * Exposed as a plain static field to Java callers; the decoded value is interned so every
         * use shares one instance.
         */
        @JvmField
        val IDENTIFIER: String = decode(
            (AudioTrack.getMaxVolume().compareTo(0.0f) + 54001).toChar(),
            4 - TextUtils.indexOf("", ""),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        ).intern()

        // Decodes an obfuscated string from the encoded characters starting at the given offset
        private fun decode(seed: Char, length: Int, offset: Int): String {
            // Both loops step the same IndexCounter through advanceCounter, so they end only if
            // that call raises index toward length.
            val counter = IndexCounter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val index = counter.index
                // Each value depends on the stored char, its position, the key and the seed, so
                // the same char at two positions can decode differently.
                values[index] = GetInstallerPackageName.decodeValue(
                    NoEntryChallengeInput.charCode(encodedChars[offset + index]),
                    counter.index,
                    cipherKey,
                    seed
                )
                CancelledChallengeInput.advanceCounter(counter, counter)
            }
            // The second pass narrows each long to a Char, keeping only its low 16 bits.
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val index = counter.index
                chars[index] = values[index].toInt().toChar()
                CancelledChallengeInput.advanceCounter(counter, counter)
            }
            return String(chars)
        }
    }
}
