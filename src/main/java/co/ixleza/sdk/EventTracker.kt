/*
 * Holds the events that getEvents reports back as one list. init builds one shared instance and
 * returns it on every later call. Events named "visit" or "user" each take a single slot that a
 * newer one overwrites. All other events go into a rolling buffer of at most ten, which drops its
 * oldest entry first.
 */
package co.ixleza.sdk

class EventTracker(private val locator: ServiceLocator): EventStore {

    private val recentEvents: MutableList<EventEntity> = mutableListOf()
    private val cache: VisitSession = locator.getSession(30)
    /**
     * Only the latest "visit" event is kept. addEvent replaces it, and clearEvents resets it to
     * null.
     */
    var visitEvent: EventEntity? = null
    var userEvent: EventEntity? = null

    companion object {
        lateinit var instance: EventTracker
        /**
         * The locator matters only on the first call. Later calls return the existing instance and
         * ignore their argument.
         */
        fun init(locator: ServiceLocator): EventTracker {
            return if (!::instance.isInitialized)
                EventTracker(locator).also {
                    instance = it
                }
            else instance
        }
    }

    /**
     * The user event comes first, then the visit event, then the buffer from oldest to newest. For
     * example, buffer [a, b] with both slots set gives [user, visit, a, b].
     */
    override fun getEvents(): List<EventEntity>
        {
            var events = recentEvents.toList()
            visitEvent?.let {
                events = listOf(it) + events
            }
            userEvent?.let {
                events = listOf(it) + events
            }
            return events
        }

    override fun addEvent(event: EventEntity) {
        if (event.name == "visit") {
            visitEvent = event
            return
        } else if (event.name == "user") {
            userEvent = event
            return
        }

        // When the buffer already holds ten events, the oldest is removed before the add, so the
        // size never goes above ten.
        if (recentEvents.size > 9) {
            // Remove the oldest event
            recentEvents.removeAt(0)
        }
        recentEvents.add(event)
    }

    override fun clearEvents() {
        recentEvents.clear()
        visitEvent = null
        userEvent = null
    }

}
