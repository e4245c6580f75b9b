package com.raltetia.roktsdk.internal.overlay

import android.app.Activity
import com.raltetia.roktsdk.internal.util.WidgetAnimator
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel

/**
 * The activity an overlay placement is shown in; the widget component injects its members.
 */
internal open class OverlayActivity : Activity() {
    lateinit var roktWidgetViewModel: RoktWidgetViewModel

    lateinit var widgetAnimator: WidgetAnimator
}
