/*
 * Defines three log levels, each with a private title readable only inside the enum.
 */
package co.ixleza.sdk.other.log

enum class LogLevel(private val title: String) {
    NONE("None"),
    DEBUG("Debug"),
    INFO("Info")
}
