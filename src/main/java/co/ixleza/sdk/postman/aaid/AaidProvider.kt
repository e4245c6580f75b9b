/*
 * Resolves the advertising ID and the limit-ad-tracking status by binding to the Google Play
 * services advertising identifier service on a background thread, then posting results back on the
 * main thread. addIdListener and addOptOutListener create a fresh AaidProvider for each request
 * they start and call its requestAdvertisingId. The handler and listener fields therefore belong
 * to that single request, while the outer instance keeps only the context from initialize and the
 * session's cached ID. The callback's type chooses the work: a StringCallback fetches the ID and a
 * BooleanCallback only queries the status. initialize must run first, or requests fail with a
 * null-context error.
 */
package co.ixleza.sdk.postman.aaid

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import co.ixleza.sdk.AdvertisingIdClient
import co.ixleza.sdk.AdvertisingIdProvider
import co.ixleza.sdk.BooleanCallback
import co.ixleza.sdk.ErrorCallback
import co.ixleza.sdk.Logger
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.StringCallback
import co.ixleza.sdk.TokenServiceConnection

internal class AaidProvider(private val locator: ServiceLocator) : AdvertisingIdProvider {

    /**
     * Set by requestAdvertisingId before anything is posted; each post helper does nothing while
     * these are null.
     */
    private var mainHandler: Handler? = null
    private var listener: ErrorCallback? = null
    private var context: Context? = null
    private var aaidEnabled = locator.preferences.isAaidTrackingEnabled()
    /**
     * Set only from a successful fetch; failures leave it null, so the next addIdListener call
     * fetches again.
     */
    private var cachedMaid: String? = null

    override fun initialize(context: Context) {
        this.context = context
    }

    /**
     * Returns the persisted flag unchanged. setTrackingEnabled writes the same flag.
     */
    override fun isTrackingEnabled(): Boolean = aaidEnabled

    override fun setTrackingEnabled(enabled: Boolean) {
        // Log and save only if the value has changed
        if (enabled != aaidEnabled) {
            Logger.info(if (enabled) "Enable AAID Service" else "Disable AAID Service")
            aaidEnabled = enabled
            locator.preferences.setAaidTrackingEnabled(enabled)
        }
    }

    // Returns the MAID cached in this session if there is one, otherwise fetches it
    @Synchronized
    override fun addIdListener(onResult: (String?) -> Unit) {
        Logger.debug(AAID_MAID_FETCH_SUBSCRIBE)
        // @Synchronized covers only this check and the start of the request. The result arrives
        // later on the main thread, so calls made before the first result each start their own
        // fetch.
        if(cachedMaid == null) {
            val aaidDeviceProvider = AaidProvider(locator)
            aaidDeviceProvider.requestAdvertisingId(
                context,
                object : StringCallback {
                    override fun onResult(result: String?) {
                        Logger.debug(AAID_MAID_FETCH_READ)
                        // Only non-empty IDs arrive here, because fetchAdvertisingId posts an
                        // error for an empty or opted-out ID, so the cache never holds an empty
                        // string.
                        cachedMaid = result
                        onResult.invoke(result)
                    }

                    // Opt-out, a missing Play Store and binding errors all end here; the caller
                    // gets null and nothing is cached.
                    override fun onFailure(t: Exception?) {
                        onResult.invoke(null)
                    }
                })
        } else {
            Logger.debug(AAID_CACHED_MAID)
            onResult(cachedMaid)
        }
    }

    override fun addOptOutListener(onResult: (Boolean) -> Unit) {
        val aaidDeviceProvider = AaidProvider(locator)
        // AaidResultAdapter is a BooleanCallback, so this request takes the status-only path.
        aaidDeviceProvider.requestAdvertisingId(context, AaidResultAdapter(onResult))
    }

    private fun requestAdvertisingId(context: Context?, callback: ErrorCallback?) {
        if (callback == null) {
            Logger.error(AAID_DROP_REQUEST)
            return
        }

        // Created before the context check so that postError below has a main-thread handler to
        // post to.
        mainHandler = Handler(Looper.getMainLooper())
        listener = callback

        if (context == null) {
            postError(Exception("Error: context null"))
            return
        }

        // Executes on background threads
        if (callback is StringCallback) {
            // A callback of any other ErrorCallback type starts no thread and gets no callback.
            Thread { fetchAdvertisingId(context) }.start()
        } else if (callback is BooleanCallback) {
            Thread { queryAaidStatus(context) }.start()
        }
    }

    private fun fetchAdvertisingId(context: Context) {
        try {
            val connection = TokenServiceConnection()

            try {
                if (context.bindService(buildServiceIntent(context), connection, Context.BIND_AUTO_CREATE)) {
                    val advertisingIdClient = AdvertisingIdClient(connection.getBinder())

                    val optedOut = advertisingIdClient.isLimitAdTrackingEnabled(true)
                    // The status is posted before the ID. With a StringCallback listener the cast
                    // in postAaidStatus yields null, so only the ID or the error below reaches the
                    // caller.
                    postAaidStatus(optedOut)

                    // When opted out the ID is not read, and the null leads to the error branch
                    // below.
                    val maid = if (optedOut) null else advertisingIdClient.getAdvertisingId()

                    // isEmpty covers both null and an empty string; an opted-out user gets the
                    // message "Advertising ID extraction Error: ID Not available".
                    if (TextUtils.isEmpty(maid)) {
                        postError(Exception("$AAID_FETCH_ERROR Not available"))
                    } else {
                        postMaidResult(maid)
                    }
                }
            } catch (error: Exception) {
                postError(error)
            } finally {
                // Runs whether binding failed, succeeded or a call threw.
                context.unbindService(connection)
            }
        } catch (error: Exception) {
            // Catches exceptions thrown outside the inner try, such as from creating the
            // connection or from unbindService in the finally block.
            postError(error)
        }
    }

    private fun queryAaidStatus(context: Context) {
        try {
            val connection = TokenServiceConnection()

            try {
                if (context.bindService(buildServiceIntent(context), connection, Context.BIND_AUTO_CREATE)) {
                    val advertisingIdClient = AdvertisingIdClient(connection.getBinder())
                    val optedOut = advertisingIdClient.isLimitAdTrackingEnabled(true)
                    postAaidStatus(optedOut)
                }
            } catch (error: Exception) {
                postError(error)
            } finally {
                context.unbindService(connection)
            }
        } catch (error: Exception) {
            postError(error)
        }
    }

    // Throws when the Play Store is not installed
    @Throws(PackageManager.NameNotFoundException::class)
    private fun buildServiceIntent(context: Context): Intent {
        // The returned PackageInfo is not used. The call only makes intent building throw when the
        // Play Store is absent, and the caller's catch turns that into onFailure.
        context.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
        return Intent(GMS_INTENT).apply {
            setPackage(GMS_PACKAGE)
        }
    }

    private fun postMaidResult(value: String?) {
        // The safe cast delivers each post only to the matching callback type, while postError
        // goes to any listener.
        mainHandler?.post { (listener as? StringCallback)?.onResult(value) }
    }

    private fun postAaidStatus(value: Boolean) {
        mainHandler?.post { (listener as? BooleanCallback)?.onResult(value) }
    }

    private fun postError(error: Exception) {
        mainHandler?.post { listener?.onFailure(error) }
    }

    companion object {
        internal const val AAID_FETCH_ERROR = "Advertising ID extraction Error: ID"
        internal const val AAID_DROP_REQUEST = "getAdvertisingId - Error: null listener, dropping call"
        private const val PLAY_STORE_PACKAGE = "com.android.vending"
        private const val GMS_PACKAGE = "com.google.android.gms"
        private const val GMS_INTENT = "com.google.android.gms.ads.identifier.service.START"
        const val AAID_MAID_FETCH_SUBSCRIBE = "Subscribed to MAID fetch"
        const val AAID_MAID_FETCH_READ = "Retrieved MAID"
        const val AAID_CACHED_MAID = "Retrieved cached MAID"
    }

    class AaidResultAdapter(private val callback: (Boolean) -> Unit) : BooleanCallback {
        override fun onResult(value: Boolean) {
            callback(value)
        }

        override fun onFailure(t: Exception?) {
            // A failure is reported as true, so an unknown status is treated as opted out.
            callback(true)
        }
    }
}
