/*
 * Turns tracking events into EventEntity records stamped with visit, page view and sequence ids
 * taken from the VisitSession, and sends the stored records. When the session reports a new visit,
 * a visit event carrying device context is saved first, and then the triggering event is saved.
 * saveEvent runs each record through the modification service and then either writes it to the
 * database on the executor or keeps it in the preverified list until savePreverifiedEvents flushes
 * it. Sending happens in persistEvents, which is triggered by the repeating timer, by page changes
 * and by events that need immediate dispatch. A successful send may also add a metrics heartbeat
 * event.
 */
package co.ixleza.sdk.postman

import co.ixleza.sdk.ConfigProvider
import co.ixleza.sdk.ContextInfo
import co.ixleza.sdk.toLogRecord
import co.ixleza.sdk.InternalErrorInfo
import co.ixleza.sdk.EventCollector
import co.ixleza.sdk.EventEntity
import co.ixleza.sdk.EventLocation
import co.ixleza.sdk.EventStore
import co.ixleza.sdk.Logger
import co.ixleza.sdk.MetricsReport
import co.ixleza.sdk.SdkError
import co.ixleza.sdk.SendStatus
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.SettingsCallback
import co.ixleza.sdk.VisitSession
import co.ixleza.sdk.VisitorListener
import co.ixleza.sdk.models.TrackingEvent
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class Postman(
    private val locator: ServiceLocator,
    private val executor: ExecutorService,
    private val verificationService: ConfigProvider,
    private val eventModificationService: SettingsCallback
) : EventCollector {

    // Default interval between metrics reports
    private val metricIntervalDefault = (60 * 1000 * 60 * 4).toLong() // 240 minutes
    /**
     * Read from preferences, falling back to the default. maybeSaveHeartbeat compares milliseconds
     * elapsed since the last metric time against this value.
     */
    var metricInterval = locator.preferences.getMetricDuration(metricIntervalDefault)
        private set

    /**
     * Passed to getSession when the session is created; 30 is used when no preference is stored.
     */
    private var visitDuration = locator.preferences.getVisitDuration(30)
    /**
     * Used both as the initial delay and as the fixed delay, so the first send comes 60 s after
     * scheduling and each later one 60 s after the previous run ends.
     */
    private var timerIntervalSeconds: Long = 60
    /**
     * A cancelled future stays assigned here; scheduleTimer replaces it only once it reports
     * isCancelled.
     */
    var timer: ScheduledFuture<*>? = null
    /**
     * Only one thread, so timer-driven sends never overlap each other.
     */
    private val timerPool = ScheduledThreadPoolExecutor(1)
    /**
     * The session is created with the visit duration read just above, so visitDuration must be initialised
     * before this line.
     */
    private var state: VisitSession =
        locator.getSession(getVisitDuration())
    /**
     * Holds the records that saveEvent routed here while the config was connected, until
     * savePreverifiedEvents moves them on.
     */
    private var preverifiedEvents: EventStore = locator.eventQueue

    /**
     * Start the collector service on the application.
     */
    private fun startCollector() {
        locator.completionListener.onComplete()
    }

    private fun closeKeeper() {
        Logger.info("Close keeper")
        locator.collectorDatabase.close()
    }

    private fun startKeeper() {
        try {
            locator.collectorDatabase.open()
        } catch (e: Exception) {
            // A failure to open is reported rather than thrown, so start still goes on to
            // startCollector.
            locator.settings.reportError(SdkError.DatabaseConfigurationError(e.message))
        }
    }

    private fun registerErrorListener() {
        locator.settings
            .setErrorListener(object :
                VisitorListener {
                override fun onError(error: SdkError) {
                    // Each SdkError from settings is saved as an error event; the save result is
                    // ignored.
                    reportError(
                        error.toLogRecord(),
                        IgnoreErrorCallback
                    )
                }
            })
    }

    private fun clearErrorHandler() {
        // After stop, errors from settings are no longer turned into error events.
        locator.settings.setErrorListener(null)
    }

    override fun getVisitDuration(): Int {
        return visitDuration
    }

    override fun start() {
        Logger.debug("Websiteid is verified, starting to collect events.")
        registerErrorListener()
        // The database is opened before the completion listener is notified.
        startKeeper()
        startCollector()
    }

    override fun stop() {
        Logger.debug("Websiteid is not verified, stopping to collect events.")
        Logger.info("Close Postman")
        closeKeeper()
        clearErrorHandler()
    }

    private fun trackPageview(eventName: String) {
        // Only the exact name "pageview" advances the page view id; all other events keep the
        // current one.
        if (eventName == "pageview") {
            state.incrementPageViewId()
        }
    }

    override fun onPageViewChanged() {
        // Nothing happens when the session has no page view.
        val nextWebpage = state.pageView ?: return
        val currentWebpage = state.currentPage
        if (currentWebpage != null) {
            // When one known page is replaced by another, for example A followed by B, the last
            // request time is cleared, the timer is restarted and the stored events are sent. A
            // followed by A skips this step, and the first page, where currentPage is null, is
            // only recorded.
            if (currentWebpage != nextWebpage) {
                state.clearLastRequestTime()
                resetTimerAndPersist()
            }
        }
        state.currentPage = nextWebpage
        // Runs on every call that gets past the early return, even when the page did not change.
        savePreverifiedEvents()
    }

    /**
     * Saves the event and, once it is saved, tracks the precontext event that belongs to it.
     */
    override fun trackEvent(event: TrackingEvent, precontextEvent: TrackingEvent?) {
        // If saveEvent drops the event, because the modification service removed it or the config
        // is neither waiting nor connected, this callback never runs, so the precontext event is
        // not tracked either.
        saveContextEvent(event) {
            precontextEvent?.let {
                trackEvent(it)
            }
        }
    }

    private fun logPrecontextEvent(precontextEvent: TrackingEvent, function: () -> Unit) {
        Logger.debug("Logging precontext event: $precontextEvent")
        saveContextEvent(precontextEvent, function)
    }

    private fun saveContextEvent(event: TrackingEvent, function: () -> Unit) {
        Logger.debug("Regular event save attempt.")
        val eventName = event.eventName
        val parameters = event.parameters

        if (state.isNewVisit) {
            // On a new visit, the visit event takes a sequence id before this event does. For
            // example, with sequence id 5 the visit event gets 5 and this event gets 6.
            generateVisitEvent {
                trackPageview(eventName)
                // These ids are read after generateVisitEvent has called updateLastRequestTime(), so they belong
                // to the new visit.
                val visitId = state.visitId
                val pageViewId = state.pageViewId
                // generateSequenceId increments the sequence id, so each call yields the next value and must
                // run once per event.
                val sequenceId = generateSequenceId()
                return@generateVisitEvent saveEventData(
                    eventName,
                    parameters,
                    visitId,
                    pageViewId,
                    sequenceId,
                    event.needsImmediateDispatch
                ) {
                    function()
                }
            }
        } else {
            // This runs before pageViewId is read, so a pageview event carries the page view id it
            // has just incremented.
            trackPageview(eventName)
            state.updateLastRequestTime()
            val visitId = state.visitId
            val pageViewId = state.pageViewId
            val sequenceId = generateSequenceId()
            return saveEventData(
                eventName,
                parameters,
                visitId,
                pageViewId,
                sequenceId,
                event.needsImmediateDispatch
            ) {
                function()
            }
        }
    }

    // Saves the events in their given order, each one after the previous one has been saved.
    override fun trackPrecontextEvents(events: List<TrackingEvent>) {
        Logger.debug("Processing ${events.size} precontext events")
        // Without this return, executionOrder.last() would throw on an empty list.
        if (events.isEmpty()) return
        // The chain is built back to front. For [A, B, C] the closures are made for C, then B,
        // then A. C's closure ends with NoopAction, B's continues with C's, and A's continues with
        // B's. Invoking the closure made last (A's) saves A, then B, then C.
        val reversed = events.reversed()
        val executionOrder = mutableListOf<() -> Unit>()

        reversed.forEach { event ->
            val action = executionOrder.lastOrNull()
            if (action == null) {
                executionOrder.add {
                    logPrecontextEvent(event, NoopAction)
                }
            } else {
                executionOrder.add {
                    logPrecontextEvent(event, action)
                }
            }
        }

        executionOrder.last().invoke()
    }

    /**
     * Restarts the timer and sends the stored events together with the given ones.
     */
    private fun resetTimerAndPersist(events: List<EventEntity> = listOf()) {
        // The timer is cancelled first because scheduleTimer returns early while a non-cancelled
        // timer exists. Cancelling therefore forces a fresh 60 s countdown before the send.
        cancelTimer()
        scheduleTimer()
        persistEvents(events)
    }

    /**
     * Schedules the repeating send timer unless an active one is already scheduled.
     */
    override fun scheduleTimer() {
        if (timer != null) {
            val ongoing = timer
            if (ongoing == null || !ongoing.isCancelled) {
                return
            }
        }

        cancelTimer()
        Logger.debug("Scheduling regular timer with $timerIntervalSeconds repeating seconds")
        // Every scheduling reuses the collector's single-thread pool; cancelling the future stops
        // the task, and the next one runs on the same thread.
        val threadPool = timerPool
        val task = Runnable { onTimerFire() }

        timer = threadPool.scheduleWithFixedDelay(
            task,
            timerIntervalSeconds,
            timerIntervalSeconds,
            TimeUnit.SECONDS
        )
    }

    override fun cancelTimer() {
        // cancel(true) also interrupts the timer thread if a send is running on it.
        timer?.cancel(true)
    }

    private fun onTimerFire() {
        Logger.debug("Postman timer did fire")
        // An empty extra list means only the events already stored in the database are sent.
        persistEvents(listOf())
    }

    private fun generateVisitEvent(function: (String?) -> Unit) {
        Logger.debug("Start generating new visit event")
        // The previous visit's id is read before generateVisitId() starts the new visit; the visit
        // event carries both.
        val lastVisitId = state.visitId.toString()
        val visitId = state.generateVisitId()
        val pageViewId = state.pageViewId

        val sequenceId = generateSequenceId()
        state.updateLastRequestTime()
        val osVersion = state.osVersion
        val modelName = state.modelName
        val screenSize = state.screenSize
        val osName = state.osName
        val deviceType = state.deviceType
        val appVersionCode = state.appVersionCode
        val appInstallDate = state.appInstallDate
        val appVersionName = state.appVersionName
        val sdkVersionName = state.sdkVersion
        val appId = state.appId

        // aaid starts as null and is filled in only by advertisingIdGrabber.
        val info = ContextInfo(
            osVersion = osVersion,
            modelName = modelName,
            osName = osName,
            deviceType = deviceType,
            screenSize = screenSize,
            appInstallDate = appInstallDate,
            aaid = null,
            appVersionCode = appVersionCode,
            appId = appId,
            sdkVersionName = sdkVersionName,
            appVersionName = appVersionName
        )
        var eventLocation: EventLocation? = null
        // The listener assigns the shared eventLocation variable. The direct save below sees only
        // a value set before it runs, while a save from the id listener reads the variable at that
        // later time. Either way, a non-null location also updates the stored visit.
        if (locator.trackingController.isTrackingEnabled()) {
            locator.trackingController.addVisitListener { location: EventLocation? ->
                eventLocation = location
                if (location != null) {
                    locator.collectorDatabase
                        .updateVisit(visitId, location)
                }
            }
        }

        // The visit event is saved only when the id listener calls this. Until then, function, and
        // with it the triggering event, does not run.
        val advertisingIdGrabber = { aaid: String? ->
            info.aaid = aaid
            saveVisitEvent(
                info,
                eventLocation,
                lastVisitId,
                visitId,
                pageViewId,
                sequenceId,
                function
            )
        }
        if (locator.advertisingIdProvider.isTrackingEnabled()) {
            locator.advertisingIdProvider
                .addIdListener(advertisingIdGrabber)
        } else {
            saveVisitEvent(
                info,
                eventLocation,
                lastVisitId,
                visitId,
                pageViewId,
                sequenceId,
                function
            )
        }
    }

    private fun maybeSaveHeartbeat(function: (String?) -> Unit) {
        val lastActive = locator.preferences.getMetricTime(0L)
        val now = System.currentTimeMillis()
        // A metric time of 0 or less means none has been recorded. The clock is started and no
        // report is made.
        if (lastActive <= 0L) {
            locator.preferences
                .setMetricTime(System.currentTimeMillis())
        } else if (now - lastActive > metricInterval) {
            locator.preferences
                .setMetricTime(System.currentTimeMillis())
            locator
                .settings
                .requestMetricsReport { item: MetricsReport ->
                    val heartBeatEvent = TrackingEvent.MetricsHeartbeatEvent(item)
                    // Heartbeat events use visit, page view and sequence ids of 0, so they do not
                    // advance session counters.
                    val event = buildEvent(
                        heartBeatEvent.eventName,
                        0L,
                        0L,
                        0L,
                        heartBeatEvent.needsImmediateDispatch
                    )
                    event.attributes = heartBeatEvent.parameters
                    saveEvent(event, function)
                    locator.preferences
                        .clearMetrics()
                }
            // In this branch, function runs only through saveEvent from the report callback, never
            // directly.
            return
        }
        function(null)
    }

    private fun generateSequenceId(): Long {
        // Returns the value before the increment: if the session holds 7, this returns 7 and
        // leaves 8.
        val sequenceId = state.sequenceId
        state.incrementSequenceId()
        return sequenceId
    }

    /**
     * Builds an event with the given data and saves it.
     *
     * @param name name of the event
     * @param parameters extra parameters for the event
     */
    private fun saveEventData(
        name: String,
        parameters: HashMap<String, String>,
        visitId: Long,
        pageViewId: Long,
        sequenceId: Long,
        needsImmediateDispatch: Boolean,
        function: (String?) -> Unit
    ) {
        val event = buildEvent(
            name,
            visitId,
            pageViewId,
            sequenceId,
            needsImmediateDispatch
        )
        event.attributes = parameters
        saveEvent(event, function)
    }

    private fun persistEvents(extraEvents: List<EventEntity>) {
        try {
            // A set is used, so stored and extra entries that are equal to each other are sent
            // once.
            val unsentEvents = mutableSetOf<EventEntity>()
            val localEvents =
                this@Postman.locator.collectorDatabase.loadEvents()
            if (!localEvents.isEmpty()) {
                unsentEvents.addAll(localEvents)
            }

            if (!extraEvents.isEmpty()) {
                unsentEvents.addAll(extraEvents)
            }

            locator.eventSender.sendEvents(
                locator.payloadMapper.toPayloads(unsentEvents),
                {
                    locator.collectorDatabase
                        .markEventsSent(
                            it?.toList() ?: listOf()
                        )
                    locator.collectorDatabase
                        .deleteSentEvents()

                    locator.settings
                        .recordIntensity(it?.size ?: 0)

                    locator.settings.recordPostResult(true)

                    if (it == null) {
                        locator.settings
                            .reportError(SdkError.NetworkError())
                    }

                    // The heartbeat check runs only after a send reaches this success callback.
                    maybeSaveHeartbeat(IgnoreUpdateCallback)
                },
                {
                    // On failure nothing is marked or deleted, so the same stored events are
                    // loaded again by the next send.
                    locator.settings
                        .recordPostResult(false)
                }
            )
        } catch (e: Exception) {
            // Exceptions thrown while loading or mapping stored events are reported as
            // DatabaseFetchError, not propagated.
            locator.settings
                .reportError(
                    SdkError.DatabaseFetchError(
                        e.message
                    )
                )
        }
    }

    private fun persistEvent(event: EventEntity, function: (String?) -> Unit) {
        val pageView = state.pageView
        // This overwrites the websiteId set in buildEvent with the page view value at save time,
        // or 0 when there is no page view.
        event.websiteId = pageView?.value ?: 0L

        // The database write runs on the executor, so the caller does not wait for it and function
        // is called later on that thread.
        executor.execute {
            persistEventTask(event) {
                function(it)
            }
        }
    }

    private fun persistEventTask(
        event: EventEntity,
        function: (String?) -> Unit
    ) {
        locator.collectorDatabase.saveEvent(event) {
            // An event needing immediate dispatch restarts the timer and is sent at once, passed
            // along as an extra event as well as being in the database.
            if (event.needsImmediateDispatch) {
                resetTimerAndPersist(listOf(event))
            }
            function(it)
        }
    }

    fun reportError(error: InternalErrorInfo, onCompletion: (String?) -> Unit) {
        val errorEvent = TrackingEvent.ErrorEvent(error.key, error.value)
        // Error events use ids of 0 and leave session counters untouched.
        buildEvent(errorEvent.eventName, 0L, 0L, 0L, errorEvent.needsImmediateDispatch).let {
            it.attributes = errorEvent.parameters
            saveEvent(it, onCompletion)
        }
    }


    private fun saveVisitEvent(
        info: ContextInfo,
        location: EventLocation?,
        lastVisitId: String,
        visitId: Long,
        pageViewId: Long,
        sequenceId: Long,
        function: (String?) -> Unit
    ) {
        val visitEvent = TrackingEvent.VisitEvent(info, location)
        val parameters = visitEvent.parameters
        // The visit event's own parameters are extended with the previous visit id and a fixed
        // browser value.
        parameters["visit:lastvisitid"] = lastVisitId
        parameters["useragent:browser"] = "app"

        val eventName = visitEvent.eventName

        buildEvent(
            eventName,
            visitId,
            pageViewId,
            sequenceId,
            visitEvent.needsImmediateDispatch
        ).let {
            it.attributes = parameters
            saveEvent(it, function)
        }
    }

    private fun buildEvent(
        eventName: String,
        visitId: Long,
        pageViewId: Long,
        sequenceId: Long,
        needsImmediateDispatch: Boolean
    ): EventEntity {
        val webPage = state.pageView
        // Without a page view, websiteId is 0.
        val websiteId = webPage?.value ?: 0L
        val createdAt = state.createdAt
        val deviceId = state.deviceId.toString()
        // The OS name is stored as the device field as it is.
        val device = state.osName
        if (!device.isNullOrEmpty()) {
            device[0].toString()
        }
        // Every built event starts as pending; only a successful send marks it sent.
        val status = SendStatus.PENDING

        return EventEntity(
            visitId = visitId,
            websiteId = websiteId,
            name = eventName,
            deviceId = deviceId,
            device = device,
            status = status,
            createdAt = createdAt,
            pageViewId = pageViewId,
            sequenceId = sequenceId,
            needsImmediateDispatch = needsImmediateDispatch
        )
    }

    /**
     * Passes the event through the event modification service and then saves it as the website ID status allows.
     *
     * @param event new event
     */
    private fun saveEvent(
        event: EventEntity,
        function: (String?) -> Unit
    ) {
        val modifiedDraft = eventModificationService.resolve(event)
        // A removed event is dropped without calling function, so callbacks chained on it never
        // run.
        if (modifiedDraft == null) {
            Logger.debug("Event was removed by EventModification.")
            return
        }

        // isWaiting is checked first. A waiting config writes to the database, and a connected one
        // keeps the event in memory and calls function right away with null.
        if (verificationService.config.isWaiting) {
            persistEvent(modifiedDraft, function)
        } else if (verificationService.config.isConnected) {
            addPreverifiedEvent(modifiedDraft, function)
        } else {
            Logger.debug("Saving of event $modifiedDraft failed since website ID status does not allow saving to database or preverified list.")
        }
    }

    private fun addPreverifiedEvent(event: EventEntity, function: (String?) -> Unit) {
        preverifiedEvents.addEvent(event)
        function(null)
    }

    /**
     * Moves the events collected before verification out of the pre verified list and saves them, marked as
     * pre verified.
     */
    fun savePreverifiedEvents() {
        val events = preverifiedEvents.getEvents()
        preverifiedEvents.clearEvents()
        Logger.debug("Saving ${events.size} pre verified events")
        for (event in events) {
            // An event whose attributes are null is saved without the preverify marker.
            event.attributes?.put("preverify", "true")
            saveEvent(event, IgnoreEventCallback)
        }
    }
}
