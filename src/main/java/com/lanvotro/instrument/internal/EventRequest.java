package com.lanvotro.instrument.internal;

/** One report request of a session: who sends it, from which tab, with which cookies. */
public final class EventRequest {
    private final String userHash;
    private final String tabId;
    private final String hitId;
    public String sessionCookie;
    public String userCookie;

    public EventRequest(String userHash, String tabId, String hitId) {
        this.userHash = userHash;
        this.tabId = tabId;
        this.hitId = hitId;
    }

    public String getUserHash() {
        return userHash;
    }

    public String getTabId() {
        return tabId;
    }

    public String getHitId() {
        return hitId;
    }

    /** Adds the payload's id and size to the query. */
    public void appendParams(EventParams q, Payload data, boolean outOfSession, int bodyLength) {
        q.put("r", data.getRequestId());
        q.put("c", bodyLength);
    }
}
