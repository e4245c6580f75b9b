/*
 * Reads and writes a single user_id row in the ftr_key_value table of the database opened by
 * UidDatabaseHelper. Both methods are synchronized on the instance, log SQL failures through
 * SDKLogger.e with databaseName as the tag, and do not rethrow them.
 */
package com.aldabex.mobile.common

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Stores the user id in the ftr_key_value table.
 */
class KeyValueStore(dbHelper: UidDatabaseHelper) {

    @Suppress("JoinDeclarationAndAssignment")
    lateinit var databaseName: String
    /**
     * Opening the database here creates or upgrades it during construction.
     */
    val database: SQLiteDatabase = dbHelper.writableDatabase

    @Synchronized
    fun getUserId(): String? {
        var cursor: Cursor? = null
        return try {
            cursor = database.query(
                "ftr_key_value", arrayOf(
                    "_value"
                ), "_key =?", arrayOf(KEY_USER_ID), null, null, null
            )
            // With no matching row, moveToFirst is false and the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow("_value"))
            } else {
                null
            }
        } catch (e: Exception) {
            SDKLogger.e(databaseName, e.message, e, true)
            null
        } finally {
            cursor?.close()
        }
    }

    @Synchronized
    fun setUserId(value: String) {
        try {
            val cv = ContentValues()
            cv.put("_key", KEY_USER_ID)
            cv.put("_value", value)
            database.beginTransaction()
            // Because _key is UNIQUE, the insert throws when a user_id row already exists. The
            // error is logged and the stored value stays as it was.
            database.insertOrThrow("ftr_key_value", null, cv)
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            SDKLogger.e(databaseName, e.message, e, true)
        } finally {
            database.endTransaction()
        }
    }

    @Suppress("ConstPropertyName")
    companion object {
        private const val KEY_USER_ID = "user_id"
    }
}
