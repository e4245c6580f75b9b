/*
 * Holds a session name and token, with a validity flag recomputed on each update.
 */
package com.lanvotro.instrument.internal;

public final class SessionIds {
    private String name = "";
    private String token = "";
    private boolean valid = true;

    public String getName() {
        return name;
    }

    void update(String name, String token) {
        if (name != null) {
            this.name = name;
        }

        if (token != null) {
            this.token = token;
        }

        // Null arguments keep stored values, but valid comes from the name argument itself, not
        // the stored name.
        this.valid = Utils.isEmpty(name);
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return valid;
    }
}
