package com.raltetia.roktsdk.internal.requestutils

/**
 * The SDK's initialisation status, shared by the init, execute, close and font paths.
 */
internal class InitStatus
