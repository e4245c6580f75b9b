package com.lanvotro.instrument.internal;

/** A mutable box for one value. */
public final class Holder<T> {
    public T value;

    public Holder() {
    }

    public Holder(T value) {
        this.value = value;
    }
}
