/*
 * Carries a lifecycle state with a weak reference to its activity, so events don't keep activities
 * alive.
 */
package com.aldabex.mobile.common

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference

internal data class ActivityLifeCycleEvent(
  val state: ActivityLifeCycleState,
  val activity: WeakReference<Activity?> = WeakReference<Activity?>(null),
  private val saveStateInstance: Bundle? = null
)
