package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;
import androidx.compose.runtime.MutableIntState;

import com.lanvotro.instrument.internal.ComposeStateObserver.EventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wraps a MutableIntState so each write goes to the delegate first and is then reported to the
 * listener; reads pass straight through.
 */
final class ObservedMutableIntState
    implements MutableIntState, EventEmitter {
  private MutableIntState delegate;
  private EventListener listener;

  ObservedMutableIntState(MutableIntState delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void setListener(EventListener l) {
    this.listener = l;
  }

  @Override
  public final Integer component1() {
    return delegate.component1();
  }

  @Override
  @NonNull
  public final Function1<Integer, Unit> component2() {
    return value -> {
      setValue(value);
      return Unit.INSTANCE;
    };
  }

  @Override
  public final int getIntValue() {
    return delegate.getIntValue();
  }

  @Override
  @NonNull
  public final Integer getValue() {
    return delegate.getValue();
  }

  @Override
  public final void setIntValue(int i) {
    delegate.setIntValue(i);
    // The event fires after the delegate holds the new value, so a listener that reads the state
    // sees it.
    dispatchEvent(i, this.listener);
  }

  @Override
  public final void setValue(int i) {
    delegate.setValue(i);
    dispatchEvent(i, this.listener);
  }

  @Override
  public final void setValue(Integer value) {
    // A non-Integer argument throws ClassCastException here, before the delegate is touched or any
    // event fires.
    delegate.setValue(value);
    dispatchEvent(value, this.listener);
  }
}
