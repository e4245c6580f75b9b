package com.aldabex.mobile.common.ftrjobmanager

import com.aldabex.mobile.common.SDKLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Properties are read from the map on each access, so a missing key fails only when that property
 * is first used.
 */
class FTRJob<T>(
    config: Map<String, Any?>
) {
    /**
     * The configuration Tag, for referencing
     */
    val tag: String by config

    /**
     * The Tag appearing on the logs, for debugging purposes
     */
    val debugTag: String by config

    /**
     * Specifies the code to execute.
     */
    val executable: Suspendable<T> by config

    /**
     * How many times we should retry executing the code.
     */
    val retryCount: Int by config

    /**
     * Dependency configuration for this job.
     */
    val dependenciesRequirements: Map<String, FTRJobOptions.DependencyRequirement> by config

    /**
     * @param R The type returned by [block]
     * @param retry How many times we tried already, to enable retry
     * @param backoffDelay The amount of time (in seconds) to sleep between retries, doubled on each retry
     * @param block The suspendable code, receiving nothing and returning R
     */
    private suspend fun <R> doWithRetry(
        retry: Int = 0,
        backoffDelay: Long = 2L,
        block: suspend () -> R
    ): R {
        return try {
            block()
        } catch (e: Throwable) {
            // A retryCount of 0 or less means a single attempt with no retry.
            if (retry >= retryCount) throw e else {
                val nextRetry = retry + 1
                // Delay is in milliseconds, so it starts at 2 s and doubles. With retryCount 3 the
                // block runs up to 4 times, waiting 2, 4 and 8 s (14 s in all) before the last
                // error is rethrown.
                delay(1000 * backoffDelay)
                return doWithRetry(nextRetry, 2 * backoffDelay, block)
            }
        }
    }

    private val jobManagerScope: CoroutineScope
        get() = FTRJobManager.instance.jobManagerScope

    /**
     * Returns the result of the job task:
     * Success
     * indicates that all dependencies are satisfied and the task has been executed
     * successfully
     * OR
     * Failure
     * indicates that a dependency was not satisfied or the task failed, after all retries
     *
     * @return Result<T> returns Result of type T.
     */
    suspend fun async(): Result<T> = withContext(jobManagerScope.coroutineContext) {
        return@withContext try {
            //we have to ensure that all the dependencies are satisfied.
            for (dep in FTRJobManager.instance.dependencies().values) {
                // Registered dependencies with no entry in dependenciesRequirements are skipped.
                dependenciesRequirements[dep.identifier]?.let { dependencyRequirement ->
                    doWithRetry {
                        val isSatisfied = dep.isSatisfied(dependencyRequirement.options)
                        if (!isSatisfied)
                            // Throwing here makes doWithRetry re-check the dependency with the
                            // same backoff, instead of failing on the first unsatisfied check.
                            throw FTRJobManagerError.UnsatisfiedDependency(dep.identifier)
                    }
                }
            }

            //when we are here, we know all the dependencies are satisfied
            val taskResult = doWithRetry {
                executable()
            }
            Result.success(taskResult)
        } catch (err: CancellationException) {
            throw err
        } catch (err: Throwable) {
            SDKLogger.e("FTRJobManager", "task $debugTag error occurred: $err", err, true)
            Result.failure(err)
        }
    }
}
