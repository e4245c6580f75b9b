/*
 * Names a concurrent map from integer keys to thread-safe lists of Long event listeners.
 */
package com.lanvotro.instrument.internal;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ListenerRegistry extends ConcurrentHashMap<Integer, CopyOnWriteArrayList<EventListener<Long>>> {}
