/*
 * Puts database files in the no-backup files directory and creates it if missing. It falls back to
 * the default database path when that directory is null.
 */
package com.aldabex.mobile.common

import android.content.Context
import android.content.ContextWrapper
import java.io.File

class NoBackupContextWrapper(base: Context) : ContextWrapper(base) {
    override fun getDatabasePath(name: String): File =
        baseContext.noBackupFilesDir?.let { directory ->
            if (directory.exists().not()) {
                directory.mkdirs()
            }

            File(directory, name)
        } ?: super.getDatabasePath(name)
}
