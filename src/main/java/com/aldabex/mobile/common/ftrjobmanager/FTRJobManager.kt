package com.aldabex.mobile.common.ftrjobmanager

import com.aldabex.mobile.common.ResultCallback
import com.aldabex.mobile.common.SDKLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class FTRJobManager private constructor() {

    companion object {
        @JvmStatic
        val instance: FTRJobManager = FTRJobManager()
    }

    // region Properties

    /** Controls whether the job manager is enabled. */
    var isEnabled = false

    /** Internal job manager scope. */
    val jobManagerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** Dictionary holding the added dependencies. */
    private val dependencies = mutableMapOf<String, Dependable>()

    // endregion

    // region Lifecycle

    init {
        // Load initial dependencies
        this.loadDependency(FTRConnectivityDependency())
        this.loadDependency(FTRForegroundStateDependency())
    }

    // endregion

    // region Public - Dependencies

    /**
     * Returns a dictionary with all the loaded dependencies.
     */
    fun dependencies(): Map<String, Dependable> {
        // The copy lets callers iterate without seeing later loadDependency calls.
        return dependencies.toMap() // Return a copy
    }

    /**
     * Adds a new dependency that can be used by async jobs.
     *
     * @param dependency The Dependable instance.
     */
    fun loadDependency(dependency: Dependable) {
        // A dependency with an identifier already present replaces the earlier one.
        dependencies[dependency.identifier] = dependency
    }

    // endregion

    // region Public - Launch Jobs

    /**
     * Launch a new job with the specified configuration.
     *
     * <h2>Coroutines</h2>
     *
     *
     * When enabled, the job runs inside the options' `CoroutineScope` if one is set,
     * otherwise inside the job manager's default scope.
     * When disabled, the executable block runs directly in the job manager's scope.
     *
     * @param options   The job options.
     * @param T         Type of the job result.
     */
    @JvmOverloads
    fun <T> launch(
        options: FTRJobOptions<T>,
        onFailure: ResultCallback<Throwable>? = null,
        onSuccess: ResultCallback<T>? = null
    ) {
        // The enabled path runs the job through FTRJob with its dependencies; the disabled path
        // skips FTRJob and only invokes the executable, so dependency checks apply only when
        // enabled.
        when {
            isEnabled -> {
                // A scope from the options lets the caller cancel the job by cancelling that
                // scope; the default scope uses SupervisorJob, so one failing job does not cancel
                // the others.
                val scope = options.coroutineScope ?: this.jobManagerScope
                scope.launch {
                    // Run job
                    val result = this@FTRJobManager.async<T>(options)

                    // Handle result
                    result.exceptionOrNull()?.also { throwable ->
                        onFailure?.onCallback(throwable)
                    }
                    // Failure and success are exclusive for a Result, so exactly one callback
                    // fires; onFailure runs first only because it is checked first.
                    if (result.isSuccess) {
                        onSuccess?.onCallback(result.getOrThrow())
                    }
                }
            }
            else -> {
                jobManagerScope.launch {
                    // Run executable block
                    runCatching {
                        // A null result reaches onSuccess too, as on the enabled path.
                        options.executable.invoke().also {
                            onSuccess?.onCallback(it)
                        }
                    }.exceptionOrNull()?.let {
                        // On the disabled path, errors are logged before onFailure; on the enabled
                        // path they reach onFailure without logging.
                        SDKLogger.e("FTRJobManager", "task ${options.debugTag} error occurred: $it", it, true)
                        onFailure?.onCallback(it)
                    }
                }
            }
        }
    }

    // endregion

    // region Public - Run Jobs

    /**
     * Runs a job asynchronously and returns its computation result or an error.
     *
     * @param options   Job options instance used when configuring the job.
     * @param T         Type of the expected result.
     * @return          A result with the evaluation result.
     */
    suspend fun <T> async(options: JobOptions): Result<T> {
        // Throwables from building or running the job are turned into a failed Result; only a
        // cancellation is thrown on to the caller.
        return try {
            // Create job and run it
            val job = FTRJob<T>(options.asConfigMap())
            job.async()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // endregion
}
