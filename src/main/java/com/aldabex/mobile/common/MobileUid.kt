/*
 * Returns a mobile UID, reusing the cached or stored value when one exists. Otherwise it derives
 * one from the IMEI, then the Android ID, then the installation GUID, and stores and caches it. A
 * SHA-1 of a fixed string is the last fallback, and that value is not stored.
 */
package com.aldabex.mobile.common

import android.content.Context

// The leading digit of the UID records which source it was derived from.
internal suspend fun FTRMobileUIDGenerator.getOrCreateMobileUid(context: Context): String = runCatching {
    MobileUidStore.initDatabase(context)

    // Locked on the store so concurrent callers read and fill the cache consistently. An empty
    // cache falls through to the database value, and an empty stored ID leads to regeneration.
    synchronized(MobileUidStore) {
        MobileUidStore.cachedMobileUid?.takeIf { it.isNotEmpty() }
            ?: MobileUidStore.keyValueDatabase.getUserId().also { storedId ->
                MobileUidStore.cachedMobileUid = storedId
            }
    }
}.onFailure { error ->
    SDKLogger.e("FTRMobileUIDGenerator", "Failed to retrieve mobileUID from cache", error)
}.getOrNull()?.takeIf { it.isNotEmpty() } ?: try {

    // These two fixed IMEI values are skipped like an empty one, which falls through to the
    // Android ID.
    getImei(context)?.takeIf { it.isNotEmpty() && it != "000000000000000" && it != "012345678912345" }?.let { imei: String ->
        val mobileUid = "1" + FTRUtils.getSHA1Hash(imei)
        MobileUidStore.cachedMobileUid = mobileUid
        MobileUidStore.keyValueDatabase.setUserId(mobileUid)
        mobileUid
    } ?: getAndroidId(context)?.takeIf { it.isNotEmpty() }?.let { androidId: String ->
        val mobileUid = "2" + FTRUtils.getSHA1Hash(androidId)
        MobileUidStore.cachedMobileUid = mobileUid
        MobileUidStore.keyValueDatabase.setUserId(mobileUid)
        mobileUid
    } ?: getInstallationGuid(context)?.takeIf { it.isNotEmpty() }?.let { installationGuid: String ->
        val mobileUid = "4" + FTRUtils.getSHA1Hash(installationGuid)
        MobileUidStore.cachedMobileUid = mobileUid
        MobileUidStore.keyValueDatabase.setUserId(mobileUid)
        mobileUid
    }
} catch (throwable: Throwable) {
    SDKLogger.e("FTRMobileUIDGenerator", "Failed to generate mobileUID", throwable, true)
    null
} ?: ("9" + FTRUtils.getSHA1Hash("failure"))
