package com.lanvotro.instrument.internal;

/** Where scroll samples go. */
public interface ScrollSink {
}
