package com.aldabex.mobile.common.ftrjobmanager

/**
 * Options of a job
 */
interface JobOptions {


    /**
     * The job config
     */
    fun asConfigMap(): Map<String, Any?>
}
