/*
 * Exposes the SDK-wide objects so that dependent graphs, such as one placement's widget component,
 * can reuse them. Its inject method fills RoktImplementation's injected members. Each accessor
 * returns whatever the graph provides for that type, and the interface itself holds no state.
 */
package com.raltetia.roktsdk.internal.dagger.singleton

import android.content.Context
import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.util.PreferenceUtil
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository
import com.raltetia.roktsdk.internal.widget.RoktImplementation

/**
 * The SDK-wide object graph; DaggerAppComponent builds it from an AppModule.
 */
internal interface AppComponent {
    fun roktApi(): RoktAPI

    fun context(): Context

    fun getLogger(): Logger

    fun getRoktAppConfig(): RoktAppConfig

    fun getPreferenceUtil(): PreferenceUtil

    fun getApplicationStateBagRepository(): ApplicationStateRepository

    fun getDiagnosticRequestHandler(): DiagnosticsRequestHandler

    fun getEventRequestHandler(): EventRequestHandler

    fun getSchedulerProvider(): SchedulerProvider

    /**
     * Members injection: call this on an existing RoktImplementation before anything reads its
     * injected fields.
     */
    fun inject(rokt: RoktImplementation)
}
