package com.raltetia.roktsdk.internal.dagger.widget

import android.app.Activity
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack
import com.raltetia.roktsdk.internal.util.PreferenceUtil
import com.raltetia.roktsdk.internal.viewdata.FooterViewData
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository
import com.raltetia.roktsdk.internal.widget.PlacementStateBag

/**
 * Supplies one placement's values: the activity showing it and the execute id whose state bag the
 * application state repository holds.
 */
internal class WidgetModule(
    private val activity: Activity,
    private val executeId: String
) {
    fun provideActivity(): Activity = activity

    fun provideExecuteId(): String = executeId

    // Null when the repository holds no bag for this execute id; the factory then throws.
    fun provideExecuteStateBag(applicationStateRepository: ApplicationStateRepository): PlacementStateBag? =
        applicationStateRepository.getPlacementStateBag(executeId)

    fun provideWidgetData(placementStateBag: PlacementStateBag): PlacementViewData =
        placementStateBag.placementViewData

    fun provideFooterViewData(placementViewData: PlacementViewData): FooterViewData =
        placementViewData.footerViewData

    fun provideSessionId(placementViewData: PlacementViewData): String = placementViewData.sessionId

    fun providePlacementViewCallback(placementStateBag: PlacementStateBag): PlacementViewCallBack =
        placementStateBag.placementViewCallBack

    fun provideRoktEventCallback(placementStateBag: PlacementStateBag): Rokt.RoktEventCallback? =
        placementStateBag.roktEventCallback

    // The same request timeout as the app module's.
    fun provideRequestTimeoutMillis(preferenceUtil: PreferenceUtil): Long = 9000L
}
