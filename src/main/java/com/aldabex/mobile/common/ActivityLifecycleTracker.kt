package com.aldabex.mobile.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

internal class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
  override fun onActivityCreated(activity: Activity, bundle: Bundle?) { // Called when the activity is first created
    // The creation bundle is kept in the event; other events carry none except save-instance.
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_CREATED, WeakReference(activity), bundle
    )
  }

  override fun onActivityDestroyed(activity: Activity) { // Called when the activity is no longer needed prior to being removed from the activity stack.
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_DESTROYED, WeakReference(activity), null
    )
  }

  override fun onActivityPaused(activity: Activity) { // Called when the activity loses focus.
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_PAUSED, WeakReference(activity), null
    )
  }

  override fun onActivityResumed(activity: Activity) { // Called when the activity gains focus.
    // Only a backgrounded state is flipped, so a resume never overwrites any other foreground
    // state.
    if (ForegroundMonitor.foregroundStateListenable.value == ForegroundState.ON_BACKGROUND) {
      ForegroundMonitor.foregroundStateListenable.value = ForegroundState.ON_FOREGROUND
    }
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_RESUMED, WeakReference(activity), null
    )
  }

  /**
   * outState is the bundle being written, kept in the event.
   */
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { // Called when the activity saves its instance state.
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_SAVE_INSTANCE,
      WeakReference(activity),
      outState
    )
  }

  override fun onActivityStarted(activity: Activity) { // Called when the activity becomes visible to the user
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_STARTED,
      WeakReference(activity),
      null
    )
  }

  override fun onActivityStopped(activity: Activity) { // Called when the activity is no longer visible to the user.
    ForegroundMonitor.activityLifeCycleEventListenable.value = ActivityLifeCycleEvent(
      ActivityLifeCycleState.ON_STOPPED,
      WeakReference(activity),
      null
    )
  }
}
