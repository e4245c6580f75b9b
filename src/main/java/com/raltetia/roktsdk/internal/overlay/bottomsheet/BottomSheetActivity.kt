package com.raltetia.roktsdk.internal.overlay.bottomsheet

import com.raltetia.roktsdk.internal.overlay.OverlayActivity

/**
 * The activity a bottom sheet placement is shown in.
 */
internal class BottomSheetActivity : OverlayActivity()
