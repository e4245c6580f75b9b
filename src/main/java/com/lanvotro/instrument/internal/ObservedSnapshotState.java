package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;
import androidx.compose.runtime.SnapshotMutableStateImpl;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.snapshots.StateRecord;

import com.lanvotro.instrument.internal.ComposeStateObserver.EventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Extends SnapshotMutableStateImpl so it can stand in where that type is expected, but every state
 * call goes to the delegate.
 */
public final class ObservedSnapshotState<T> extends SnapshotMutableStateImpl<T>
        implements EventEmitter {
    private SnapshotMutableStateImpl<T> delegate;
    private EventListener listener;

    ObservedSnapshotState(SnapshotMutableStateImpl<T> delegate) {
        // The superclass gets its own copy of the value and policy; the overrides below never read
        // it.
        super(delegate.getValue(), delegate.getPolicy());
        this.delegate = delegate;
    }

    @Override
    public final void setListener(EventListener l) {
        this.listener = l;
    }

    @Override
    public final T component1() {
        return delegate.component1();
    }

    @Override
    @NonNull
    public final Function1<T, Unit> component2() {
        return value -> {
            setValue(value);
            return Unit.INSTANCE;
        };
    }

    @Override
    @NonNull
    public final StateRecord getFirstStateRecord() {
        // Snapshot records come from the delegate, so both objects share one record chain and one
        // history.
        return delegate.getFirstStateRecord();
    }

    @Override
    @NonNull
    public final SnapshotMutationPolicy<T> getPolicy() {
        return delegate.getPolicy();
    }


    @Override
    public final T getValue() {
        return delegate.getValue();
    }

    @Override
    public final StateRecord mergeRecords(@NonNull StateRecord previous, @NonNull StateRecord current, @NonNull StateRecord applied) {
        return delegate.mergeRecords(previous, current, applied);
    }

    @Override
    public final void prependStateRecord(@NonNull StateRecord stateRecord) {
        delegate.prependStateRecord(stateRecord);
    }

    @Override
    public final void setValue(T newValue) {
        delegate.setValue(newValue);
        // Dispatched after the delegate write; if the write throws, no event is sent.
        dispatchEvent(newValue, this.listener);
    }
}
