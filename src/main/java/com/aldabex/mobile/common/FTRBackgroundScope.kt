/*
 * Provides coroutine scopes that log uncaught failures and use a SupervisorJob, so one failing
 * child does not cancel its siblings.
 */
package com.aldabex.mobile.common

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

val backgroundCoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + FTRCoroutineExceptionHandler())

internal fun serialScope(debugLabel: String, supervisorJob: Job = SupervisorJob()): CoroutineScope {
    // Each call creates its own single-thread executor, so the coroutines of that scope run on one
    // named thread.
    return CoroutineScope(Executors.newSingleThreadExecutor(NamedThreadFactory(debugLabel)).asCoroutineDispatcher() + supervisorJob + FTRCoroutineExceptionHandler())
}
