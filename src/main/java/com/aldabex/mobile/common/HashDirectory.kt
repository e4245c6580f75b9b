/*
 * Hashes a directory tree with SHA-256: the contents of readable files in sorted order, then the
 * hashes of subdirectories, which run concurrently. Returns null if the directory can't be listed
 * or anything throws.
 */
package com.aldabex.mobile.common

import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Returns a 256-bit hash of all files in a directory
 */
internal suspend fun CoroutineScope.hashDirectory(directory: File): ByteArray? = try {
    val digest = MessageDigest.getInstance("SHA-256")

    directory.listFiles()?.let { files ->
        val dirDeferredList = mutableListOf<Deferred<ByteArray?>>()

        // FileComparator fixes the order in which bytes reach the digest.
        files.sortedWith(FileComparator())
            .forEach {
                if (it.isDirectory) {
                    dirDeferredList.add(
                        async {
                            FileUtils.hashDirectory(it)
                        }
                    )
                } else {
                    if (it.canRead())
                        it.inputStream().buffered(8 * 1024).use { iStream ->
                            val buffer = ByteArray(8 * 1024)
                            var bytesRead: Int
                            // Only the bytesRead prefix of the buffer is hashed, since the final
                            // read can be partial.
                            while (iStream.read(buffer)
                                    .also { bytesRead = it } != -1
                            ) {
                                digest.update(buffer, 0, bytesRead)
                            }
                        }
                }
            }
        // Subdirectory hashes follow all file bytes, in sorted order whatever finishes first; null
        // hashes are skipped.
        dirDeferredList.forEach { dir ->
            dir.await()?.let {
                digest.update(it)
            }
        }
        digest.digest()
    }
} catch (t: Throwable) {
    null
}
