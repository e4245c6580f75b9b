/*
 * Holds an error key and an optional value, equal when both match; hashCode is 31 times the key's
 * hash plus the value's hash, or plus 0 when the value is null.
 */
package co.ixleza.sdk

class InternalErrorInfo(val key: String, val value: String?) {
    override fun toString(): String {
        return "InternalError(key=$key, value=$value)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InternalErrorInfo) return false

        if (this.key != other.key) return false
        if (this.value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        val i = this.key.hashCode()
        val valueHash = if (value != null) value.hashCode() else 0
        return 31 * i + valueHash
    }
}
