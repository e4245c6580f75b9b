package com.lanvotro.instrument.internal;

import android.view.View;

/** Whether the app's views can be tracked: Compose UI is there to hit-test and walk. */
public final class ViewInspection {
    private boolean supported;

    public void inspect(View decorView) {
        supported = TouchHitTester.findHitTestMethod() != null;
    }

    public boolean isSupported() {
        return supported;
    }
}
