/*
 * Emits the foreground state with its lifecycle event as one pair on ForegroundMonitor.flowState.
 */
package com.aldabex.mobile.common

internal suspend fun emitForegroundEvent(
    foregroundState: ForegroundState,
    lifecycleEvent: ActivityLifeCycleEvent
) {
    ForegroundMonitor.flowState.emit(Pair(foregroundState, lifecycleEvent))
}
