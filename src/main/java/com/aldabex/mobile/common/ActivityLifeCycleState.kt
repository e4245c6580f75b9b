/*
 * Lists the activity lifecycle callbacks reported as events, one constant each.
 */
package com.aldabex.mobile.common

internal enum class ActivityLifeCycleState {
  ON_CREATED,
  ON_STARTED,
  ON_RESUMED,
  ON_PAUSED,
  ON_STOPPED,
  ON_SAVE_INSTANCE,
  ON_DESTROYED
}
