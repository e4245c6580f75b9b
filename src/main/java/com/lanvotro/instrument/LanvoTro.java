package com.lanvotro.instrument;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's entry point: the members that its own parts call. */
public final class LanvoTro {
    private static final List<SessionCookieOnChangeListener> cookieListeners = new CopyOnWriteArrayList<>();

    private LanvoTro() {
    }

    public static void addSessionCookieOnChangeListener(SessionCookieOnChangeListener listener) {
        cookieListeners.add(listener);
    }

    /** Tells each listener of a new session or user cookie. */
    static void notifySessionCookieChanged(String sessionCookie, String userCookie) {
        for (SessionCookieOnChangeListener l : cookieListeners) l.onChange(sessionCookie, userCookie);
    }
}
