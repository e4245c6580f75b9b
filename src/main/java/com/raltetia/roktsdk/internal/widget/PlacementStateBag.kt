package com.raltetia.roktsdk.internal.widget

import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData

/**
 * One execute's placement state: what it shows and who is told about it.
 */
internal class PlacementStateBag(
    val placementViewData: PlacementViewData,
    val placementViewCallBack: PlacementViewCallBack,
    val roktEventCallback: Rokt.RoktEventCallback?
)
