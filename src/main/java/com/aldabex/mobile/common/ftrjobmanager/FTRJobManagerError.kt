package com.aldabex.mobile.common.ftrjobmanager

/**
 * Represents an error of type FTRJobManager.
 *
 * @property message    Error message.
 */
internal sealed class FTRJobManagerError(override val message: String): Throwable() {

    /**
     * Represents an undefined dependency error.
     *
     * @property identifier Identifier of the dependency.
     */
    data class UndefinedDependency(val identifier: String) : FTRJobManagerError(
        message = "Dependency $identifier is undefined"
    )

    /**
     * Represents an unsatisfied dependency error.
     *
     * @property identifier Identifier of the dependency.
     */
    data class UnsatisfiedDependency(val identifier: String) : FTRJobManagerError(
        message = "Dependency $identifier is unsatisfied"
    )

    /**
     * Represents a missing executable error.
     */
    object MissingExecutable : FTRJobManagerError(
        message = "executable is missing"
    )
}
