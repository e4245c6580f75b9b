/*
 * Wraps a positive id that orders, compares and hashes by its Long value; the init check throws
 * IllegalArgumentException for zero or negative ids, so no Page below 1 can exist.
 */
package co.ixleza.sdk

class Page(val value: Long) : Comparable<Page> {

    init {
        if (value <= 0) throw IllegalArgumentException()
    }

    override fun compareTo(other: Page): Int {
        return value.compareTo(other.value)
    }

    fun isTestWebsite(): Boolean = value == 12345L

    override fun equals(other: Any?): Boolean = when {
        other !is Page -> false
        this === other -> true
        else -> this.value == other.value
    }

    override fun hashCode() = value.hashCode()

    override fun toString(): String {
        return "WebsiteId(value=" + this.value + ")"
    }
}
