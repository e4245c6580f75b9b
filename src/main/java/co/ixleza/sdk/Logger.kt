package co.ixleza.sdk

/**
 * The SDK's logger, under the name its storage and networking code use.
 */
typealias Logger = Logger2
