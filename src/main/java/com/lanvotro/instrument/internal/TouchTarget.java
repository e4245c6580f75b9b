/*
 * Gathers named string attributes into one JSON object; toString returns its JSON text, and a
 * repeated name keeps the last value.
 */
package com.lanvotro.instrument.internal;

/** Collects the attributes that describe a touched element. */
public class TouchTarget {
    private final org.json.JSONObject attributes = new org.json.JSONObject();

    public void addAttribute(String name, String value) {
        try {
            attributes.put(name, value);
        } catch (org.json.JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
