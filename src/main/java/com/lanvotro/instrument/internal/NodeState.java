package com.lanvotro.instrument.internal;

/** What the tracker keeps about one layout node. */
public abstract class NodeState {
}
