/*
 * Opens ftr_uid.db through a NoBackupContextWrapper around the given context, and creates the
 * ftr_key_value table with unique keys.
 */
package com.aldabex.mobile.common

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class UidDatabaseHelper(
    context: Context,
    currentVersion: Int
) : SQLiteOpenHelper(NoBackupContextWrapper(context), "ftr_uid.db", null, currentVersion) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE IF NOT EXISTS ftr_key_value (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT NOT NULL UNIQUE, _value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version increase drops the table, losing every stored value, and then recreates it
        // empty.
        db?.execSQL("DROP TABLE IF EXISTS ftr_key_value")
        onCreate(db)
    }
}
