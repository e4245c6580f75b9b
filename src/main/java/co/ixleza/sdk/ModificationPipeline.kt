/*
 * Runs each incoming event through the stored modifications in the set's insertion order. An event
 * that matches a REMOVE rule is dropped as null. Each matching REPLACE rule rewrites one field of
 * a copy of the event. applySettings only adds rules, so rules build up over calls, and rules that
 * are equal are kept once.
 */
package co.ixleza.sdk

/**
 * ModificationPipeline applies the configured event modifications to coming events.
 */
class ModificationPipeline : SettingsCallback {

    /**
     * A LinkedHashSet, so resolve visits rules in the order they were first added.
     */
    val modifications: MutableSet<EventModification> = mutableSetOf()

    override fun resolve(event: EventEntity): EventEntity? {
        var updatedEvent : EventEntity = event
        modifications.forEach {
            // Filter the set of excludes based on the event name
            if (it.name == null && it.onAllEventNames) {
            }
            if (matches(event, it)) {
                if (it.action == UpdateMode.REMOVE) {
                    // A REMOVE drops the event at once, even if REPLACE rules before it have
                    // already changed the copy.
                    return null
                } else if (it.action == UpdateMode.REPLACE) {
                    // Each REPLACE starts from the result of the ones before it, so all of them
                    // take effect.
                    updatedEvent = applyModification(updatedEvent, it)
                }
            }
        }
        return updatedEvent
    }

    fun matches(event: EventEntity, eventModification: EventModification): Boolean {
        val eventField = event.getFieldValue(eventModification.targetField)
        // A rule scoped to a name applies only when its name's type equals the event's name.
        if (!eventModification.onAllEventNames && eventModification.name?.type != event.name) {
            return false
        }
        // Rules that target ATTRIBUTES always match here. The key lookup happens later, in
        // replaceAttribute.
        if (eventField == eventModification.targetData || eventModification.onAllTargetData || eventModification.targetField == EventField.ATTRIBUTES) {
            return true
        }
        return false
    }

    fun updateAttribute(
        attributes: HashMap<String, String>,
        targetKey: String,
        newValue: String
    ): HashMap<String,String> = attributes.apply {
        // getValue throws NoSuchElementException when targetKey is absent. applyModification
        // catches this and returns the unchanged event.
        attributes.getValue(targetKey)
        put(targetKey, newValue)
    }

    fun renameAttribute(
        attributes: HashMap<String, String>,
        targetKey: String,
        newKey: String
    ): HashMap<String, String> = attributes.apply {
        // The same getValue check runs here, before the value is moved under newKey.
        attributes.getValue(targetKey)
        put(newKey, getValue(targetKey))
        remove(targetKey)
    }

    fun applyModification(event: EventEntity, eventModification: EventModification) : EventEntity {
        // A rule with no replaceData leaves the event as it is.
        val replacement = eventModification.replaceData ?: return event
        val stringReplacement = replacement.toString()
        return try {
            when (eventModification.replaceField) {
                EventField.WEBSITE_ID -> event.copy().apply {
                    // A replacement that does not parse as a Long throws NumberFormatException.
                    // The catch below then returns the original event, so "abc" for SEQUENCE_ID
                    // changes nothing.
                    websiteId = stringReplacement.toLong()
                }
                EventField.SEQUENCE_ID -> event.copy().apply {
                    sequenceId = stringReplacement.toLong()
                }
                EventField.DEVICE_ID -> event.copy().apply {
                    deviceId = stringReplacement
                }
                EventField.PAGE_VIEW_ID -> event.copy().apply {
                    pageViewId = stringReplacement.toLong()
                }
                EventField.NAME -> event.copy().apply {
                    name = stringReplacement
                }
                EventField.ATTRIBUTES -> event.copy()
                    .also {
                        it.attributes = replaceAttribute(
                            attributes = HashMap<String, String>().apply {
                                event.attributes?.toMap(this)
                            },
                            targetData = eventModification.targetData.toString(),
                            replaceData = eventModification.replaceData.toString()
                        )
                    }
                else -> event
            }
        } catch (e: Exception) {
            event
        }
    }

    fun replaceAttribute(
        attributes: HashMap<String, String>,
        targetData: String,
        replaceData: String
    ): HashMap<String, String> {
        // A present key has its value replaced. An absent key takes the rename path.
        return when (attributes[targetData]) {
            null -> renameAttribute(attributes, targetData, replaceData)
            else -> updateAttribute(attributes, targetData, replaceData)
        }
    }

    override fun applySettings(eventModifications: Set<EventModification>) {
        modifications.addAll(eventModifications)
    }

}
