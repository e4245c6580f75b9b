/*
 * Derives a device identifier by hashing, with FTRUtils.getSHA1Hash, the first available of
 * several device values. generate blocks the caller on the given scope's context. It tries the
 * IMEI only when sensitive data is enabled in AldabexConfig and READ_PHONE_STATE is granted, then
 * the Android ID, then a per-installation GUID kept in shared preferences. Each lookup turns any
 * throwable into null, so the chain falls through to the next source and ends at an empty string.
 */
package com.aldabex.mobile.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class FTRMobileUIDGenerator {

    internal fun getInstallationGuid(context: Context): String? {
        @Suppress("SwallowedException", "TooGenericExceptionCaught")
        return try {
            // The GUID is created once and reused from aldabex_sdk_prefs afterwards. apply()
            // writes it in the background while the new value is returned at once.
            val prefs = context.getSharedPreferences("aldabex_sdk_prefs", Context.MODE_PRIVATE)
            var installationGuid = prefs.getString("installation_guid", null)
            if (installationGuid == null) {
                installationGuid = UUID.randomUUID().toString()
                prefs.edit().putString("installation_guid", installationGuid).apply()
            }
            installationGuid
        } catch (e: Throwable) {
            null
        }
    }

    internal fun getAndroidId(context: Context): String? {
        @Suppress("SwallowedException", "TooGenericExceptionCaught")
        return try {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Throwable) {
            return null
        }
    }

    internal fun getImei(context: Context): String? {
        @Suppress("SwallowedException", "TooGenericExceptionCaught", "DEPRECATION")
        return try {
            with(context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager) {
                // API 26 and later read imei, and older versions use deviceId. A missing
                // TelephonyManager yields null, and exceptions such as SecurityException are
                // caught as null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this?.imei else this?.deviceId
            }
        } catch (e: Throwable) {
            null
        }
    }

    @Suppress("TooGenericExceptionCaught")
    companion object {
        internal val instance = FTRMobileUIDGenerator()

        @JvmStatic
        fun generate(context: Context, coroutineScope: CoroutineScope): String {
            @Suppress("SwallowedException")
            return try {
                // runBlocking parks the calling thread until the hash returns, using the elements
                // of the scope's coroutine context. Any failure or interruption goes to the catch
                // below.
                runBlocking(coroutineScope.coroutineContext) {
                    FTRUtils.getSHA1Hash(
                        if (AldabexConfig.getInstance().sensitiveDataEnabled && ContextCompat.checkSelfPermission(
                                context, Manifest.permission.READ_PHONE_STATE
                            ) ==
                            PackageManager.PERMISSION_GRANTED
                        ) instance.getImei(context) ?: instance.getAndroidId(context) ?: instance.getInstallationGuid(context) ?: ""
                        else instance.getAndroidId(context) ?: instance.getInstallationGuid(context) ?: "",
                    )
                }
            } catch (e: Throwable) {
                // Even on failure the result is non-null: a fixed hash of "failure" prefixed with
                // "9".
                SDKLogger.e("FTRMobileUIDGenerator", "runBlocking failed or interrupted", e, true)
                "9" + FTRUtils.getSHA1Hash("failure")
            }
        }
    }
}
