/*
 * Tracks whether the app is in the foreground and the latest activity lifecycle event, and mirrors
 * both into one combined state flow. Two listenables hold the values. The init block combines
 * their flows on the background scope, so flowState is updated whenever either one changes.
 * initialize must be called with a context to register the memory-trim and activity-lifecycle
 * callbacks.
 */
package com.aldabex.mobile.common

import android.app.Application
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

internal object ForegroundMonitor : StatefulFlowComponent<Pair<ForegroundState, ActivityLifeCycleEvent>> {

    /**
     * Lazy so it reads the two listenables only after their initializers below have run; an eager
     * initializer would see them as still null.
     */
    override val flowState: MutableStateFlow<Pair<ForegroundState, ActivityLifeCycleEvent>> by lazy {
        MutableStateFlow(foregroundStateListenable.value to activityLifeCycleEventListenable.value)
    }

    internal val foregroundStateListenable: MutableListenable<ForegroundState> =
        MutableListenable(ForegroundState.ON_FOREGROUND)

    internal val activityLifeCycleEventListenable: MutableListenable<ActivityLifeCycleEvent> =
        MutableListenable(ActivityLifeCycleEvent(ActivityLifeCycleState.ON_DESTROYED))

    init {
        // Keep the combined state flow in sync with both listenables.
        combine(
            foregroundStateListenable.asFlow(),
            activityLifeCycleEventListenable.asFlow(),
        ) { foreground: ForegroundState, activity: ActivityLifeCycleEvent ->
            flowState.value = foreground to activity
        }.launchIn(
            scope = backgroundCoroutineScope,
        )
    }

    @JvmStatic
    fun initialize(context: Context): Boolean =
        runCatching {
            val application: Application = context.applicationContext as Application
            application.registerComponentCallbacks(MemoryTrimListener())
            application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
            true
        }.getOrElse { false }

    fun foregroundValue(): ForegroundState = foregroundStateListenable.value
}
