package com.raltetia.roktsdk.internal.viewmodel

import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler
import com.raltetia.roktsdk.internal.util.NavigationManager
import com.raltetia.roktsdk.internal.util.ViewErrorHandler
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository

/**
 * The state behind a placement's widget; the event callback may be absent.
 */
internal class RoktWidgetViewModel(
    private val placementViewData: PlacementViewData,
    private val applicationStateRepository: ApplicationStateRepository,
    private val footerViewModel: FooterViewModel,
    private val viewErrorHandler: ViewErrorHandler,
    private val eventHandler: WidgetEventHandler,
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val placementViewCallBack: PlacementViewCallBack,
    private val navigationManager: NavigationManager,
    private val roktEventCallback: Rokt.RoktEventCallback?
)
