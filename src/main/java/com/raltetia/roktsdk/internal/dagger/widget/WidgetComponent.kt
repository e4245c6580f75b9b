/*
 * Repeats the app component's accessors so that objects built in one placement's graph use the
 * same SDK-wide services, and adds the placement's injection targets. Each inject overload fills
 * its target's fields from this graph, so it must run before the target reads them.
 */
package com.raltetia.roktsdk.internal.dagger.widget

import android.content.Context
import com.raltetia.roktsdk.Widget
import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.dagger.singleton.RoktAppConfig
import com.raltetia.roktsdk.internal.overlay.OverlayActivity
import com.raltetia.roktsdk.internal.overlay.bottomsheet.BottomSheetActivity
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.util.PreferenceUtil
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository

/**
 * One placement's object graph over the app component; DaggerWidgetComponent builds it.
 */
internal interface WidgetComponent {
    fun roktApi(): RoktAPI

    fun context(): Context

    fun getLogger(): Logger

    fun getRoktAppConfig(): RoktAppConfig

    fun getPreferenceUtil(): PreferenceUtil

    fun getApplicationStateBagRepository(): ApplicationStateRepository

    fun getDiagnosticRequestHandler(): DiagnosticsRequestHandler

    fun getEventRequestHandler(): EventRequestHandler

    fun getSchedulerProvider(): SchedulerProvider

    fun inject(activity: OverlayActivity)

    fun inject(widget: Widget)

    /**
     * BottomSheetActivity extends OverlayActivity, so the compiler picks this overload only when
     * the argument's declared type is BottomSheetActivity.
     */
    fun inject(target: BottomSheetActivity)
}
