package com.raltetia.roktsdk.internal.requestutils

/**
 * The schedulers the request handlers run on.
 */
internal class SchedulerProvider
