/*
 * Describes one job for the job manager: an executable, a tag, an optional coroutine scope, retry
 * settings and named dependency requirements. Callers fill a Builder through chained setters and
 * then call build. build requires an executable, fills a missing tag with a random UUID and, while
 * the manager reports enabled, checks every requirement against the manager's dependencies.
 * asConfigMap exposes the stored values under fixed string keys.
 */
package com.aldabex.mobile.common.ftrjobmanager

import kotlinx.coroutines.CoroutineScope
import java.util.UUID
import kotlin.reflect.KClass

/**
 * The constructor is private, so instances come only from Builder.build, where tag and executable
 * are always set.
 */
class FTRJobOptions<T> private constructor(
    val tag: String,
    val debugTag: String,
    val executable: Suspendable<T>,
    val coroutineScope: CoroutineScope?,
    private val retryCount: Int,
    private val retryErrors: Set<KClass<out Throwable>>,
    private val dependenciesRequirements: Map<String, DependencyRequirement>,
) : JobOptions {

    data class DependencyRequirement(
        val identifier: String,
        val options: Map<String, Any?> = emptyMap()
    )

    /**
     * Includes the private retry and dependency fields but leaves out coroutineScope.
     */
    override fun asConfigMap() = mapOf(
        "tag" to tag,
        "debugTag" to debugTag,
        "executable" to executable,
        "retryCount" to retryCount,
        "retryErrors" to retryErrors,
        "dependenciesRequirements" to dependenciesRequirements
    )

    class Builder<T> {

        private var coroutineScope: CoroutineScope? = null
        private var debugTag: String? = null
        private var executable: Suspendable<T>? = null
        private var tag: String? = null
        private var retryCount = 1
        private val retryErrors = mutableSetOf<KClass<out Throwable>>()
        private val dependenciesRequirements = mutableMapOf<String, DependencyRequirement>()

        fun build(): FTRJobOptions<T> {
            // Checked first, so a builder without an executable throws MissingExecutable before
            // any tag is generated.
            val executable = this.executable ?: throw FTRJobManagerError.MissingExecutable

            if (tag.isNullOrEmpty()) {
                // Written back to the builder, so later build calls on the same builder reuse this
                // random tag.
                tag = UUID.randomUUID().toString()
            }

            if (debugTag.isNullOrEmpty()) {
                debugTag = ""
            }

            // When the manager is disabled, only tag, executable and retryCount are kept;
            // debugTag, scope, retry errors and requirements are dropped.
            return if (FTRJobManager.instance.isEnabled) {
                // Verifying all used dependencies exists
                for ((name, _) in dependenciesRequirements) {
                    if (name !in FTRJobManager.instance.dependencies()) {
                        // Throws on the first requirement whose identifier is absent, e.g. a
                        // requirement named "db" when dependencies() lacks "db".
                        throw FTRJobManagerError.UndefinedDependency(name)
                    }
                }

                return FTRJobOptions(
                    tag!!,
                    debugTag!!,
                    executable,
                    coroutineScope,
                    retryCount,
                    retryErrors,
                    dependenciesRequirements,
                )
            } else {
                return FTRJobOptions(
                    tag!!,
                    "",
                    executable,
                    null,
                    retryCount,
                    emptySet(),
                    emptyMap()
                )
            }
        }

        companion object
        /**
         * Set a CoroutineScope which job will launched on
         */
        fun launchOn(scope: CoroutineScope): Builder<T> {
            coroutineScope = scope
            return this
        }

        /**
         * Set the job execution function
         */
        fun setExecutable(executable: () -> T): Builder<T> {
            this.executable = object : Suspendable<T> {
                // The plain function runs directly inside the suspend call.
                override suspend fun execute(): T = executable()
            }
            return this
        }

        /**
         * Set number of retries for the job
         */
        fun setRetryCount(retryCount: Int): Builder<T> {
            this.retryCount = retryCount
            return this
        }

        /**
         * Set the job executable
         */
        fun setSuspendedExecutable(executable: suspend () -> T): Builder<T> {
            this.executable = object : Suspendable<T> {
                override suspend fun execute(): T = executable()
            }
            return this
        }

        /**
         * Set the job tag
         *
         * The tag is used as seed for a deterministic UUID tag, if that fails it is parsed as a UUID
         */
        fun setTag(tag: String): Builder<T> {
            // The same tag string always hashes to the same name-based UUID; only if hashing
            // throws is the tag parsed as a UUID string, which throws on malformed text.
            val uuidTag = runCatching { UUID.nameUUIDFromBytes(tag.toByteArray()).toString() }
            this.tag = uuidTag.getOrElse {
                UUID.fromString(tag).toString()
            }

            return this
        }

        /**
         * Add dependency requirement for the job
         */
        fun addDependencyRequirement(dependencyRequirement: DependencyRequirement) {
            // Keyed by identifier, so a second requirement with the same identifier replaces the
            // first; returns Unit, so it cannot be chained.
            dependenciesRequirements[dependencyRequirement.identifier] = dependencyRequirement
        }
    }
}
