/*
 * Adds a connectivity requirement to the builder, where a null timeout means wait without limit.
 */
package com.aldabex.mobile.common.ftrjobmanager

@Suppress("unused")
fun <T> FTRJobOptions.Builder<T>.setRequireConnectivity(timeout: Long?): FTRJobOptions.Builder<T> =
    this.apply {
        addDependencyRequirement(
            FTRJobOptions.DependencyRequirement(
                identifier = "connectivity_dependency",
                options = mapOf("timeout" to timeout)
            )
        )
    }
