package com.raltetia.roktsdk

import android.content.Context
import android.widget.FrameLayout
import com.raltetia.roktsdk.internal.util.WidgetAnimator
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel

/**
 * The view a placement is shown in; the widget component injects its members.
 */
class Widget(context: Context) : FrameLayout(context) {
    internal lateinit var roktWidgetViewModel: RoktWidgetViewModel

    internal lateinit var widgetAnimator: WidgetAnimator
}
