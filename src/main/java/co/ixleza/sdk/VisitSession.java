package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public interface VisitSession {
    /**
     * The nullable getters here, such as getAppInstallDate returning Long, may yield null when unset.
     */
    Page getPageView();

    long generateVisitId();

    long getSequenceId();

    String getAppVersionCode();

    Page getCurrentPage();

    void setSessionTimeout(int value);

    void setCurrentPage(Page page);

    void setContextInfoEnabled(boolean enabled);

    long getDeviceId();

    void setPageView(Page page);

    String getAppId();

    ScreenSize getScreenSize();

    boolean isNewVisit();

    String getOsVersion();

    String getAppVersionName();

    void updateLastRequestTime();

    void incrementPageViewId();

    void clearLastRequestTime();

    String getDeviceType();

    long getPageViewId();

    /**
     * Returns a boxed Long, so unboxing a missing install date throws.
     */
    Long getAppInstallDate();

    void incrementSequenceId();

    String getModelName();

    String getOsName();

    long getVisitId();

    boolean isContextInfoEnabled();

    @NotNull
    String getSdkVersion();

    long getCreatedAt();
}
