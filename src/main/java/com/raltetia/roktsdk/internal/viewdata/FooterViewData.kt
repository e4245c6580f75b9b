package com.raltetia.roktsdk.internal.viewdata

/**
 * What a placement's footer shows.
 */
internal class FooterViewData
