package com.aldabex.mobile.common.network

/**
 * Settings of a NetworkHelper: its thread count, retries (interval in milliseconds) and connect
 * timeout (milliseconds), grown by the multiplier on each retry.
 */
class NetworkConfiguration @JvmOverloads constructor(
    val threadPoolSize: Int = 1,
    val maxRetries: Int = 0,
    val intervalBetweenRetries: Long = 1000L,
    val initialSocketTimeout: Int = 10_000,
    val timeoutBackoffMultiplier: Float = 1f,
)
