/*
 * Keeps its view only through a weak reference, so viewRef.get() returns null once the view has
 * been collected.
 */
package com.lanvotro.instrument.internal;

import android.view.View;

import java.lang.ref.WeakReference;

/** A tracked view, held weakly. */
public class BaseViewNode {
    protected final WeakReference<View> viewRef;

    public BaseViewNode(View view) {
        this.viewRef = new WeakReference<>(view);
    }
}
