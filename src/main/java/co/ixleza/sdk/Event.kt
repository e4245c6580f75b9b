/*
 * Pairs an optional event name with an optional string property map, and compares and hashes by
 * both; a null name or map hashes as 0 and equals only another null.
 */
package co.ixleza.sdk

class Event(private val name: String? = null,
                           val properties: HashMap<String, String>? = null) {

    override fun toString(): String {
        return "EventDTO(name=" + name + ", properties=" + properties + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Event) return false

        if (this.name != other.name) return false
        if (this.properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        var i = this.name?.hashCode() ?: 0
        i = 31 * i + (this.properties?.hashCode() ?: 0)

        return i
    }
}
