package com.lanvotro.instrument.internal;

import com.lanvotro.instrument.internal.ComposeStateObserver.EventListener;

interface EventEmitter {
  void setListener(EventListener l);
  /**
   * Skipped while ReplayManager is paused. Listener failures are swallowed so they never reach the
   * state write.
   */
  default void dispatchEvent(Object newValue, EventListener listener) {
    try {
      if (!ReplayManager.isPaused() && (listener != null)) {
        listener.onEvent(newValue);
      }
    } catch (Throwable ignored) {
    }
  }
}
