package com.lanvotro.instrument;

/** Told when the session or user cookie changes. */
public abstract class SessionCookieOnChangeListener {
    protected abstract void onChange(String sessionCookie, String userCookie);
}
