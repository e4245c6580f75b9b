/*
 * Treats the app being in the background as the condition. isSatisfied suspends until the
 * monitor's state flow reports ON_BACKGROUND, then returns true, and it ignores the options map.
 */
package com.aldabex.mobile.common.ftrjobmanager

import com.aldabex.mobile.common.ActivityLifeCycleEvent
import com.aldabex.mobile.common.ForegroundMonitor
import com.aldabex.mobile.common.ForegroundState
import com.aldabex.mobile.common.StatefulFlowComponent
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class FTRForegroundStateDependency(
    private val foregroundMonitor: StatefulFlowComponent<Pair<ForegroundState, ActivityLifeCycleEvent>> = ForegroundMonitor
): Dependable {

    override val identifier: String = IDENTIFIER

    override suspend fun isSatisfied(options: Map<String, Any?>): Boolean {
        // Keeps only the state half of each pair and drops repeats, so first resumes on the first
        // ON_BACKGROUND value.
        foregroundMonitor.flowState.map { (state, _) ->
            state
        }.distinctUntilChanged().first {
            it == ForegroundState.ON_BACKGROUND
        }

        // Never returns false: first either suspends until a match or throws if the flow ends
        // without one.
        return true
    }

    private companion object {
        const val IDENTIFIER = "foreground_state_dependency"
    }
}
