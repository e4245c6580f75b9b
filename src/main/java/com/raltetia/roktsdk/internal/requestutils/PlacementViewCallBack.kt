package com.raltetia.roktsdk.internal.requestutils

/**
 * Told about a placement's view.
 */
internal interface PlacementViewCallBack
