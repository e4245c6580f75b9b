package com.raltetia.roktsdk.internal.viewmodel

import com.raltetia.roktsdk.internal.util.NavigationManager
import com.raltetia.roktsdk.internal.util.ViewErrorHandler
import com.raltetia.roktsdk.internal.viewdata.FooterViewData

/**
 * The state behind a placement's footer.
 */
internal class FooterViewModel(
    private val footerViewData: FooterViewData,
    private val navigationManager: NavigationManager,
    private val viewErrorHandler: ViewErrorHandler
)
