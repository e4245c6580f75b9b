package com.aldabex.mobile.common.ftrjobmanager

/**
 * The code a job runs.
 */
interface Suspendable<T> {
    suspend fun execute(): T

    suspend operator fun invoke(): T = execute()
}
