package com.lanvotro.instrument.internal;

import java.util.LinkedHashMap;

/** Ordered name/value pairs for queries, headers and events. */
public class EventParams extends LinkedHashMap<String, Object> {
}
