/*
 * Updates the digest with each existing directory's hash, computed concurrently but added in
 * sorted path order.
 */
package com.aldabex.mobile.common

import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Called async for each valid directory, doesn't return result
 */
internal suspend fun CoroutineScope.hashDirectories(paths: Array<String>, digest: MessageDigest) {
    // Sorting and then awaiting in list order keep the digest input independent of argument order
    // and completion order; non-directories and null hashes add nothing.
    paths.sorted()
        .map { path ->
            val file = File(path)
            if (file.exists() && file.isDirectory)
                async {
                    FileUtils.hashDirectory(file)
                }
            else
                null
        }
        .filterNotNull()
        .forEach { deferred ->
            deferred.await()?.let { result ->
                digest.update(result)
            }
        }
}
