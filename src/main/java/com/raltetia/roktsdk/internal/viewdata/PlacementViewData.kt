package com.raltetia.roktsdk.internal.viewdata

/**
 * What a placement shows, for the session it belongs to.
 */
internal class PlacementViewData(
    val sessionId: String,
    val footerViewData: FooterViewData
)
