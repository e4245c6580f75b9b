/*
 * Holds the process-wide mobile UID cache and its key-value database. initDatabase must run before
 * keyValueDatabase is read, and it creates the store only on the first call.
 */
package com.aldabex.mobile.common

import android.content.Context

object MobileUidStore {
    @JvmField
    @Volatile
    var cachedMobileUid: String? = null
    lateinit var keyValueDatabase: KeyValueStore

    @JvmStatic
    fun initDatabase(context: Context) {
        if (!::keyValueDatabase.isInitialized) {
            keyValueDatabase = KeyValueStore(UidDatabaseHelper(context.applicationContext, 1)).apply {
                databaseName = "ftr_uid.db"
            }
        }
    }
}
