/*
 * Supplies device, app and visit values for events and keeps the visit counters in preferences.
 * One VisitSession is shared through the companion: getOrCreate builds it once and later only
 * updates its session timeout. A visit starts with generateVisitId, which stores the visit ID and
 * zeroes the page view and sequence IDs; the increment methods then raise those counters.
 * isNewVisit compares the last request time written by updateLastRequestTime with the session
 * timeout to decide when a new visit is due. Visit IDs and request times are in microseconds, and
 * the ID getters read preferences on each call rather than fields.
 */
package co.ixleza.sdk.postman.info

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import co.ixleza.sdk.minutesToMicros
import co.ixleza.sdk.Logger
import co.ixleza.sdk.Page
import co.ixleza.sdk.ScreenSize
import co.ixleza.sdk.SdkError
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.VisitSession

/**
 * Builds device, app and visit data for events. Most getters return null when context tracking is
 * disabled, which is the flag isContextInfoEnabled returns.
 */
@SuppressLint("HardwareIds")
internal class ContextInfoProvider(
    private val context: Context,
    private var sessionTimeout: Int,
    private val locator: ServiceLocator
) : VisitSession {

    /**
     * Held only in memory, unlike currentPage, which is also persisted.
     */
    private var pageView: Page? = null
    /**
     * Written by setPageViewId and setSequenceId alongside preferences; getPageViewId and
     * getSequenceId read the preference, not these fields.
     */
    private var pageViewId = 0L
    private var sequenceId: Long = 0

    // Current visit info restored from preferences on startup
    private var currentPage = locator.preferences.getPage()

    /**
     * Read once at construction; setContextInfoEnabled keeps this field and the preference in
     * step.
     */
    private var contextTrackingEnabled = locator.preferences.isContextInfoEnabled()

    /**
     * The JvmName prevents a JVM signature clash between this delegated property's getter and
     * getScreenWidth(). lazy measures only once, so later display changes are not picked up.
     */
    @get:JvmName("screenWidthPx") private val screenWidth by lazy {
        context.resources.displayMetrics.widthPixels
    }

    @get:JvmName("screenHeightPx") private val screenHeight by lazy {
        context.resources.displayMetrics.heightPixels
    }

    /**
     * Read once at construction for the version and package getters; getAppInstallDate queries
     * again inside its own try.
     */
    private val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    @get:JvmName("sdkVersionName") private val sdkVersion by lazy { "1.0.8" }

    companion object {
        private lateinit var instance: VisitSession
        fun getInstance(): VisitSession = instance

        fun getOrCreate(
            context: Context,
            sessionTimeout: Int,
            locator: ServiceLocator
        ): VisitSession {

            // Later calls keep the first context and locator and only apply the new timeout.
            if (!::instance.isInitialized) {
                setInstance(
                    ContextInfoProvider(
                        context,
                        sessionTimeout,
                        locator
                    )
                )
            } else {
                getInstance().setSessionTimeout(sessionTimeout)
            }

            return getInstance()
        }

        fun setInstance(instance: VisitSession) {
            ContextInfoProvider.instance = instance
        }
    }

    override fun getVisitId(): Long = locator.preferences.getVisitId(-1)

    override fun setContextInfoEnabled(enabled: Boolean) {
        if (contextTrackingEnabled != enabled) {
            Logger.info("${if (enabled) "Enable" else "Disable"} context info tracking.")
            contextTrackingEnabled = enabled
            locator.preferences.setContextInfoEnabled(enabled)
        }
    }

    override fun getCurrentPage(): Page? = currentPage

    override fun setCurrentPage(page: Page?) {
        page?.let {
            // A null page is ignored, so currentPage cannot be cleared through this setter.
            currentPage = page
            locator.preferences.setPage(page)
        }
    }

    override fun getSequenceId(): Long = locator.preferences.getSequenceId(0L)

    override fun getAppInstallDate(): Long? =
        if (isContextInfoEnabled()) {
            try {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).firstInstallTime
            } catch (error: Exception) {
                // A lookup failure is reported to settings and yields null instead of throwing.
                locator.settings.reportError(SdkError.InstallationDateError(error.message))
                null
            }
        } else
            null

    override fun getAppVersionCode(): String? =
        if (isContextInfoEnabled()) {
            // longVersionCode exists from API 28 (P); older versions use the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode.toString()
            else
                packageInfo.versionCode.toString()
        } else
            null

    override fun getAppId(): String? =
        if (isContextInfoEnabled())
            packageInfo.packageName
        else
            null

    override fun getModelName(): String? =
        if (isContextInfoEnabled()) {
            "${Build.BRAND} ${Build.MODEL}"
        } else
            null

    override fun getOsVersion(): String? =
        if (isContextInfoEnabled()) {
            Build.VERSION.RELEASE
        } else
            null

    override fun getPageView(): Page? = pageView

    override fun setPageView(page: Page?) {
        pageView = page
    }

    override fun getScreenSize(): ScreenSize? =
        if (isContextInfoEnabled()) {
            ScreenSize(getScreenWidth(), getScreenHeight())
        } else
            null

    override fun getAppVersionName(): String? =
        if (isContextInfoEnabled()) {
            packageInfo.versionName
        } else
            null

    override fun generateVisitId(): Long {
        // Example: at 2,000 ms the visit ID is 2,000,000, taken from currentTimeMicros.
        val start = currentTimeMicros()
        Logger.info("Start generating new visit session.");
        locator.preferences.setVisitId(start)

        resetPageViewId()
        resetSequenceId()
        Logger.info("Success! Generated new visit session.");
        return start
    }

    override fun getSdkVersion(): String = sdkVersion

    override fun getDeviceId(): Long {
        var deviceId: Long = -1
        if (isContextInfoEnabled()) {
            val id = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

            // Maps the Int hash into a fixed range. Hashes 0..2147483647 stay as they are, and
            // negatives become 2147483648..4294967295 so the two halves never collide. For
            // example, -5 becomes 5 + 2147483647 = 2147483652, and adding 1500000000000000 gives
            // 1500002147483652.
            deviceId = id.hashCode().toLong()
            if (deviceId < 0L) {
                deviceId = Math.abs(deviceId) + Int.MAX_VALUE;
            }
            deviceId += 1500000000000000L
        } else {
            // With tracking disabled the ID comes from preferences. The first call generates a
            // random value from 1500000000000000 upward, stores it and reports DeviceIdFetchError;
            // later calls return the stored value.
            val persisted = locator.preferences.getDeviceId(-1)

            deviceId = if (persisted > 0L) {
                persisted
            } else {
                // no persisted identifier yet, generate one
                Logger.info("Start generating new device identifier")
                val generatedId = (1500000000000000L..Long.MAX_VALUE).random()
                locator.preferences.setDeviceId(generatedId)

                Logger.info("Success! Device identifier was generated")
                locator.settings.reportError(SdkError.DeviceIdFetchError())
                generatedId
            }
        }

        return deviceId
    }

    override fun getPageViewId(): Long = locator.preferences.getPageViewId(0L)

    /**
     * Milliseconds, unlike the microsecond visit IDs and request times.
     */
    override fun getCreatedAt(): Long = System.currentTimeMillis()

    override fun getDeviceType(): String =
        if ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        ) "t" else "p"

    override fun getOsName(): String? =
        if (isContextInfoEnabled()) {
            "android"
        } else
            null

    fun getScreenWidth(): Int = screenWidth
    fun getScreenHeight(): Int = screenHeight

    override fun isContextInfoEnabled(): Boolean = contextTrackingEnabled
    override fun isNewVisit(): Boolean {
        val lastActivity = locator.preferences.getLastRequestTime(-1)
        // The value read into timeout is the stored visit ID, so a missing visit also counts as a
        // new visit.
        val timeout = locator.preferences.getVisitId(-1)
        val now = currentTimeMicros()

        // A visit is new when no request time is stored (clearLastRequestTime sets -1), when no
        // visit ID exists, or when the microseconds since the last request reach
        // getSessionTimeout() converted by minutesToMicros.
        return lastActivity <= 0L || timeout <= 0L || now - lastActivity >= (
            getSessionTimeout()
        ).minutesToMicros()
    }

    fun getSessionTimeout(): Int = sessionTimeout
    override fun setSessionTimeout(sessionTimeout: Int) {
        this.sessionTimeout = sessionTimeout
    }

    /**
     * Scales the millisecond clock, so precision stays at whole milliseconds: 1,234 ms gives
     * 1,234,000.
     */
    fun currentTimeMicros(): Long = System.currentTimeMillis() * 1000L

    override fun updateLastRequestTime() = locator.preferences.setLastRequestTime(currentTimeMicros())
    override fun clearLastRequestTime() = locator.preferences.setLastRequestTime(-1)

    override fun incrementPageViewId() {
        // Reads the persisted value, so after a restart the count continues from the stored
        // number.
        val incrementedPageViewId = getPageViewId() + 1

        setPageViewId(incrementedPageViewId)
        Logger.info(
            "PageViewID was incremented : ${getPageViewId()}"
        );
    }

    override fun incrementSequenceId() {
        // Like incrementPageViewId, this increments the persisted value, not the in-memory field.
        val incrementedSequenceId = getSequenceId() + 1
        setSequenceId(incrementedSequenceId)
        Logger.info(
            "SequenceID was incremented : ${getSequenceId()}"
        );
    }

    fun setPageViewId(value: Long) {
        pageViewId = value
        locator.preferences.setPageViewId(value)
    }

    fun resetSequenceId() {
        setSequenceId(0)
        Logger.info("SequenceID was nullified");
    }

    fun setSequenceId(value: Long) {
        sequenceId = value
        locator.preferences.setSequenceId(value)

    }

    fun resetPageViewId() {
        // generateVisitId calls this together with resetSequenceId, so each new visit numbers its
        // page views from 0.
        setPageViewId(0)
        Logger.info(
            "PageViewID was nullified : ${getPageViewId()}"
        );
    }
}
