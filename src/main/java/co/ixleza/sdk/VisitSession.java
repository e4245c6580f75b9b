package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public interface VisitSession {
    /**
     * The nullable getters here, such as getPauseTime returning Long, may yield null when unset.
     */
    Page getPageView();

    long getStartTime();

    long getEndTime();

    String getSessionId();

    Page getCurrentPage();

    void setRetryCount(int value);

    void setCurrentPage(Page page);

    void setActive(boolean b);

    long getLastActivity();

    void setPreviousPage(Page page);

    String getDeviceId();

    ScreenSize getSize();

    boolean isNewVisit();

    String getWebsiteId();

    String getUserAgent();

    void expire();

    void refresh();

    void touch();

    String getReferrer();

    long getDuration();

    /**
     * Returns a boxed Long, so unboxing a missing pause time throws.
     */
    Long getPauseTime();

    void pause();

    String getLocale();

    String getCampaign();

    long getTimeout();

    boolean isExpired();

    @NotNull
    String getSdkVersion();

    long getCreatedAt();
}
