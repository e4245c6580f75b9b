/*
 * Fetches the site's SDK configuration on a repeating schedule and turns its sdkEnabled flag into
 * a ConnectionState. loadConfig replaces the single-thread scheduler, which drops pending runs,
 * and then schedules an immediate check. Each result sets config, passes it and the event
 * modifications to the caller, and schedules the next check after ttlInterval seconds. The cycle
 * continues until the scheduler is restarted. verifyWebsite sends the request through a
 * RetryPusher. VerificationResponseHandler parses a 200 body, records the collector environment
 * and eventModifications, and answers with a default response for any other code.
 */
package co.ixleza.sdk.postman.verification

import co.ixleza.sdk.ApiClient
import co.ixleza.sdk.BaseResponse
import co.ixleza.sdk.ConfigProvider
import co.ixleza.sdk.ConnectionState
import co.ixleza.sdk.EventModification
import co.ixleza.sdk.JsonSerializer
import co.ixleza.sdk.Logger
import co.ixleza.sdk.Page
import co.ixleza.sdk.RetryPolicy
import co.ixleza.sdk.RetryPusher
import co.ixleza.sdk.SdkVerificationResponse
import co.ixleza.sdk.other.log.LogLevel
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class WebsiteVerifier(val api: ApiClient): RetryPolicy(), ConfigProvider {
    var verificationPool = RetryPusher<String>(minDelay, maxDelay, multiplier)
    lateinit var eventModifications: Set<EventModification>
    private var config: ConnectionState = ConnectionState.Connected
    override fun getConfig(): ConnectionState = config
    var scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun restartScheduler() {
        // shutdownNow cancels the pending check, so repeated loadConfig calls never leave two
        // schedules running side by side.
        scheduler.shutdownNow()
        scheduler = Executors.newSingleThreadScheduledExecutor()
    }

    override fun loadConfig(websiteId: Page, sdkVersion: String, onResult: (ConnectionState, Set<EventModification>?) -> Unit) {
        restartScheduler()
        // Delay 0 runs the first check right away on the new scheduler.
        scheduleVerification(0, websiteId, sdkVersion, onResult)
    }

    fun verifyWebsite(websiteId: Page, sdkVersion: String, onResult: (SdkVerificationResponse) -> Unit) {
        // Constant comparison, never true in this build
        if (websiteId.isTestWebsite() && "wsdkStage" == "wsdkLocal") {
            val fakeResponse = SdkVerificationResponse(
                "Test ignore initialization",
                "staging",
                websiteId.value.toInt(),
                true,
                900
            )
            co.ixleza.sdk.ServerConfig.setEventCollectorEnvironment(fakeResponse.environmentType)
            onResult(fakeResponse)
        }
        else {
            // The pool is built from the minDelay, maxDelay and multiplier inherited from
            // RetryPolicy.
            verificationPool.execute(
                { api.requestConfig(websiteId, sdkVersion) },
                VerificationResponseHandler(onResult, this)
            )
        }
    }

    fun scheduleVerification(
        delay: Long,
        websiteId: Page,
        sdkVersion: String,
        onResult: (ConnectionState, Set<EventModification>?) -> Unit
    ) {
        scheduler.schedule({
            verifyWebsite(websiteId, sdkVersion) { verificationData ->
                config = resolveConnectionState(websiteId, verificationData.sdkEnabled)
                onResult(config, verificationData.eventModifications)
                // ttlInterval is taken in seconds by the schedule below; for example, a
                // ttlInterval of 900 runs the next check 15 minutes later.
                scheduleVerification(verificationData.ttlInterval, websiteId, sdkVersion, onResult)
            }
        }, delay, TimeUnit.SECONDS)
    }

    /**
     * Maps true to Waiting, false to Idle, and null (status unknown) to Disconnected.
     */
    fun resolveConnectionState(websiteId: Page, sdkEnabled: Boolean?): ConnectionState {
        return when (sdkEnabled) {
            true -> {
                Logger.info("SDK was successfully verified. Website id ${websiteId.value} is active, events tracking is enabled.", LogLevel.INFO)
                ConnectionState.Waiting
            }
            false -> {
                Logger.warn("SDK wasn't successfully verified. Website id ${websiteId.value} isn't active, events tracking is disabled.", LogLevel.INFO)
                ConnectionState.Idle
            }
            else -> {
                Logger.warn("SDK wasn't successfully verified. Actual website id ${websiteId.value} status is undefined.", LogLevel.INFO)
                ConnectionState.Disconnected
            }
        }
    }

    class VerificationResponseHandler(val onResult: (SdkVerificationResponse) -> Unit, val verifier: WebsiteVerifier) : (BaseResponse<String>) -> Unit {
        override fun invoke(baseResponse: BaseResponse<String>) {
            handleResponse(baseResponse)
        }

        private fun handleResponse(baseResponse: BaseResponse<String>) {
            if (baseResponse.code != HttpURLConnection.HTTP_OK) {
                // A non-200 still calls onResult with a default-constructed response, so the
                // schedule continues with its values.
                onResult(SdkVerificationResponse())
            } else {
                // With a 200 and a null body, onResult is never called, so no next check is
                // scheduled from this response.
                baseResponse.response?.run {
                    // JSONObject throws if the body is not valid JSON, and in that case onResult
                    // is not reached.
                    JsonSerializer.fromJSON(JSONObject(this), SdkVerificationResponse()).apply {
                        co.ixleza.sdk.ServerConfig.setEventCollectorEnvironment(this.environmentType)
                        // eventModifications is lateinit and is only assigned here, so reading it
                        // before the first successful parse throws.
                        verifier.eventModifications = this.eventModifications
                        onResult(this)
                    }
                }
            }
        }
    }
}
