package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Adds nothing to BaseViewNode; the constructor is package-private so only this package creates
 * nodes.
 */
public final class ViewNode extends BaseViewNode {
  ViewNode(View view) {
    super(view);
  }
}
