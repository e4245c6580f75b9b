package com.aldabex.mobile.common.ftrjobmanager

/**
 * Runs a new job and returns its result.
 * Check `FTRJobManager.launch` for further information.
 */
suspend fun <T> asyncJob(options: FTRJobOptions<T>): Result<T> = FTRJobManager.instance.async<T>(options)
