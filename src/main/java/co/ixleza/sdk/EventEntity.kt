/*
 * Holds one tracked event with its visit, page view, sequence and send status, plus optional
 * string attributes. Equality and hashing rest only on the event's context fields, leaving out id,
 * status, attributes and the immediate-dispatch flag, so one event stays equal to itself as its
 * send state changes. getFieldValue reads one field as text, chosen by a lowercase key.
 */
package co.ixleza.sdk

import java.util.HashMap

data class EventEntity(

    var id: Int? = null,

    var visitId: Long,

    var websiteId: Long,

    var name: String,

    var deviceId: String,

    var device: String?,

    var status: SendStatus,

    var createdAt: Long,

    var pageViewId: Long,

    var sequenceId: Long,

    var attributes: HashMap<String, String>? = null,

    /* True if the event should be dispatched immediately */
    var needsImmediateDispatch: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (other is EventEntity) {
            if (other.visitId == visitId &&
                other.websiteId == websiteId &&
                other.name == name &&
                other.deviceId == deviceId &&
                other.device == device &&
                other.createdAt == createdAt &&
                other.pageViewId == pageViewId &&
                other.sequenceId == sequenceId
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Hashes a subset of the fields equals compares (deviceId and device are left out), so events
     * that are equal still hash alike.
     */
    override fun hashCode(): Int {
        // Built from fields that equals compares, so equal events hash alike whatever their
        // attributes.
        var result = visitId.hashCode()
        result = 31 * result + websiteId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + pageViewId.hashCode()
        result = 31 * result + sequenceId.hashCode()
        return result
    }

    /**
     * Returns null for a null field, an unknown key, or "attributes" when no map is set.
     * "clienttimestamp" maps to createdAt, and attributes come back as the map's toString text.
     */
    fun getFieldValue(field: EventField?): String? {
        var value: String? = null
        when (field?.value) {
            "name" -> value = name
            "websiteid" -> value = websiteId.toString()
            "clienttimestamp" -> value = createdAt.toString()
            "deviceid" -> value = deviceId
            "attributes" -> value = attributes?.toString()
            "pageviewid" -> value = pageViewId.toString()
            "sequenceid" -> value = sequenceId.toString()
        }
        return value
    }
}
