package com.lanvotro.instrument.internal;

/**
 * Single-method callback whose meaning is set by the implementer.
 */
public interface Translator {
  void doTranslate();
}
