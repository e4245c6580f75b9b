/*
 * Marks the app as backgrounded by writing ON_BACKGROUND to ForegroundMonitor when the system
 * reports its UI hidden, and ignores every other callback and trim level. ActivityLifecycleTracker
 * sets the state back to foreground on the next resume.
 */
package com.aldabex.mobile.common

import android.content.ComponentCallbacks2
import android.content.res.Configuration

internal class MemoryTrimListener : ComponentCallbacks2 {
  override fun onConfigurationChanged(newConfig: Configuration) {
    // No-op
  }

  override fun onLowMemory() {
    // No-op
  }

    override fun onTrimMemory(level: Int) {
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                ForegroundMonitor.foregroundStateListenable.value = ForegroundState.ON_BACKGROUND
            }
            else -> {
            }
        }
    }
}
