/*
 * Lists four log categories; ordinals follow declaration order, with ERROR as zero.
 */
package co.ixleza.sdk.other.log

enum class LogType {
    ERROR,
    INFO,
    DEBUG,
    WARN
}
