/*
 * Formats one byte as two lowercase hex digits, e.g. 10 becomes "0a".
 */
package com.aldabex.mobile.common

internal object ByteToHexFunction : (Byte) -> String {
    override fun invoke(byte: Byte): String {
        return "%02x".format(byte)
    }
}
