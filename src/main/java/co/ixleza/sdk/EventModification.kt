/*
 * Describes one customization rule for events. It holds an UpdateMode action, the event name it
 * targets or a flag to target all names, and target and replacement field and data pairs. Every
 * property is mutable, and equals, hashCode and toString each use all of them.
 */
package co.ixleza.sdk

/**
 * SDK customization model describing a modification applied to events.
 */
class EventModification {

    /**
     * Must be assigned before toString, equals or hashCode runs, since reading an unset lateinit
     * property throws.
     */
    lateinit var action: UpdateMode
    var name: EventType? = null
    var onAllEventNames: Boolean = false
    var onAllTargetData: Boolean = false
    var targetField: EventField? = null
    var targetData: String? = null
    var replaceField: EventField? = null
    var replaceData: String? = null


    override fun toString(): String {
        return "EventModification(action=$action, name=$name, onAllEventNames=$onAllEventNames, onAllTargetData=$onAllTargetData, targetField=$targetField, targetData=$targetData, replaceField=$replaceField, replaceData=$replaceData)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventModification) return false
        if (action != other.action) return false
        if (name != other.name) return false
        if (onAllEventNames != other.onAllEventNames) return false
        if (onAllTargetData != other.onAllTargetData) return false
        if (targetField != other.targetField) return false
        if (targetData != other.targetData) return false
        if (replaceField != other.replaceField) return false
        if (replaceData != other.replaceData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        // Booleans add 1 or 0 and null properties add 0, so any state that equals treats as the
        // same gets the same hash.
        result = 31 * result + (if (onAllEventNames) 1 else 0)
        result = 31 * result + (if (onAllTargetData) 1 else 0)
        result = 31 * result + (targetField?.hashCode() ?: 0)
        result = 31 * result + (targetData?.hashCode() ?: 0)
        result = 31 * result + (replaceField?.hashCode() ?: 0)
        result = 31 * result + (replaceData?.hashCode() ?: 0)
        return result
    }


}
