package com.raltetia.roktsdk.internal.util

/**
 * The clock the session and font handling read.
 */
internal class TimeProvider
