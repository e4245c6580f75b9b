/*
 * Builds a new state flow seeded with ForegroundMonitor's current foreground state and latest
 * lifecycle event; both must be non-null when invoked, or the !! throws NullPointerException.
 */
package com.aldabex.mobile.common

import kotlinx.coroutines.flow.MutableStateFlow

internal object ForegroundStateFlowFactory : Function0<MutableStateFlow<Pair<ForegroundState, ActivityLifeCycleEvent>>> {

  override operator fun invoke(): MutableStateFlow<Pair<ForegroundState, ActivityLifeCycleEvent>> =
    MutableStateFlow(
      Pair(
        ForegroundMonitor.foregroundStateListenable.value!!,
        ForegroundMonitor.activityLifeCycleEventListenable.value!!,
      ),
    )
}
