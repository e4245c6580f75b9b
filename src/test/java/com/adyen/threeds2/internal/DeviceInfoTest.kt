/*
 * Robolectric tests of the device data collection pieces: JSON conversion, permission checks,
 * locale, latitude, settings-based parameters and big-integer byte handling. Each parameter's
 * getDeviceParameterResult is compared with a Success value or a Failure reason, while Robolectric
 * shadows grant permissions, set resource qualifiers, simulate a location fix or write
 * Settings.System between calls. The same parameter object is asked again after each change, so
 * these tests show the value is read from the device at call time, not when the object is built.
 */
package com.adyen.threeds2.internal

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.adyen.threeds2.internal.api.decodeToJsonObject
import com.adyen.threeds2.internal.api.toJSONObject
import com.adyen.threeds2.internal.deviceinfo.NotificationSoundFactory
import com.adyen.threeds2.internal.deviceinfo.ScreenBrightnessFactory
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason
import com.adyen.threeds2.internal.deviceinfo.parameter.common.ApplicationLocale
import com.adyen.threeds2.internal.deviceinfo.parameter.common.Latitude
import com.adyen.threeds2.internal.deviceinfo.parameter.common.Locale
import com.adyen.threeds2.internal.deviceinfo.parameter.common.Location
import com.adyen.threeds2.internal.jose.util.BigEndianBigInt
import java.math.BigInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    /**
     * The Robolectric application shared by every test; its shadow is where runtime permissions
     * are granted.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun jsonTextBecomesAnOrgJsonObjectWithNestedObjectsAndArrays() {
        // The text is parsed first, then converted to org.json types, with nested objects, arrays
        // and mixed element types kept as String, Boolean and JSONObject.
        val json = """{"a":{"b":[1,"x",false,{"c":"d"}]},"e":true}""".decodeToJsonObject().toJSONObject()
        val array = json.getJSONObject("a").getJSONArray("b")
        assertEquals("x", array.get(1))
        assertEquals(false, array.get(2))
        assertEquals("d", array.getJSONObject(3).get("c"))
        assertEquals(true, json.get("e"))
    }

    @Test
    fun permissionCheckerTellsGrantedFromNot() {
        val checker = DefaultPermissionChecker(app)
        // A Robolectric application starts with no runtime permission granted, so the check is
        // false until grantPermissions.
        assertFalse(checker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(checker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    fun localeIsLanguageAndCountryOfTheApplication() {
        // The fr-rCA qualifier makes the application locale French for Canada, reported as
        // language and country joined by a hyphen.
        assertEquals(DeviceParameterResult.Success.StringValue("fr-CA"), Locale(app).getDeviceParameterResult())
        // A locale with a language but an empty country: the parameter fails as NULL_OR_BLANK
        // instead of returning just "fr".
        val noCountry = object : ApplicationLocale {
            override fun getLocales(position: Int) = java.util.Locale("fr")
        }
        assertEquals(DeviceParameterResult.Failure(Reason.NULL_OR_BLANK), Locale(app, noCountry).getDeviceParameterResult())
    }

    @Test
    fun latitudeComesFromTheLocationWithItsFailures() {
        // One Latitude object steps through three states: no permission gives MISSING_PERMISSION,
        // permission with no fix gives NULL_OR_BLANK, and a simulated GPS fix gives its latitude.
        val latitude = Latitude(Location(app))
        assertEquals(DeviceParameterResult.Failure(Reason.MISSING_PERMISSION), latitude.getDeviceParameterResult())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(DeviceParameterResult.Failure(Reason.NULL_OR_BLANK), latitude.getDeviceParameterResult())
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = 48.85
            longitude = 2.35
            time = 1
        })
        assertEquals(DeviceParameterResult.Success.DoubleValue(48.85), latitude.getDeviceParameterResult())
    }

    @Test
    fun settingsFactoriesGiveNewParametersReadingTheDevice() {
        val sound = NotificationSoundFactory(app)
        val brightness = ScreenBrightnessFactory(app)
        // Each invocation of a factory builds a new parameter object rather than handing back a
        // shared one.
        assertNotSame(sound(), sound())
        Settings.System.putString(app.contentResolver, Settings.System.NOTIFICATION_SOUND, "content://media/7")
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        assertEquals(DeviceParameterResult.Success.StringValue("content://media/7"), sound().getDeviceParameterResult())
        // The integer brightness 128 is reported as the string "128".
        assertEquals(DeviceParameterResult.Success.StringValue("128"), brightness().getDeviceParameterResult())
        // An empty notification sound counts as blank, giving NULL_OR_BLANK rather than an empty
        // string.
        Settings.System.putString(app.contentResolver, Settings.System.NOTIFICATION_SOUND, "")
        assertEquals(DeviceParameterResult.Failure(Reason.NULL_OR_BLANK), sound().getDeviceParameterResult())
    }

    @Test
    fun magnitudeRoundTripsWithoutTheSignByte() {
        // BigInteger.toByteArray for 0xff00 is 00 ff 00, the leading zero keeping the value
        // positive; getMagnitude drops it to ff 00, and fromMagnitude reads the bytes as unsigned.
        val value = BigInteger("ff00", 16)
        assertArrayEquals(byteArrayOf(0xff.toByte(), 0), BigEndianBigInt.getMagnitude(value))
        assertEquals(value, BigEndianBigInt.fromMagnitude(BigEndianBigInt.getMagnitude(value)))
        // Zero keeps one zero byte rather than becoming an empty array.
        assertArrayEquals(byteArrayOf(0), BigEndianBigInt.getMagnitude(BigInteger.ZERO))
        assertEquals(BigInteger.ZERO, BigEndianBigInt.fromMagnitude(byteArrayOf(0)))
    }
}
