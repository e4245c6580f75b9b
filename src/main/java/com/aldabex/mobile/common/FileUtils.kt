/*
 * Computes a SHA-256 fingerprint over directory trees. hashDirectory digests each regular file's
 * bytes followed by its absolute path. generateDirectoriesHash feeds each directory's digest, in
 * array order, into an outer SHA-256, hex-encodes the result, and returns null if anything throws.
 */
package com.aldabex.mobile.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest

object FileUtils {

    internal suspend fun hashDirectory(dir: File): ByteArray = withContext(Dispatchers.IO) {
        val digest = MessageDigest.getInstance("SHA-256")

        dir.walk().forEach { file ->
            if (file.isFile) {
                digest.update(file.readBytes())
                // Mixing in the path means a moved or renamed file changes the hash even when its
                // bytes are unchanged.
                digest.update(file.absolutePath.toByteArray())
            }
        }

        digest.digest()
    }

    // Hex-encoded SHA-256 over the hashes of all given directories, or null on any failure.
    suspend fun generateDirectoriesHash(directories: Array<String>): String? =
        runCatching {
            coroutineScope {
                MessageDigest.getInstance("SHA-256").apply {
                    directories.asFlow().collect { path ->
                        update(hashDirectory(File(path)))
                    }
                }
            }
        }.mapCatching { hash ->
            hash.digest().joinToString("") {
                "%02x".format(it)
            }
        }.getOrNull()

}
