/*
 * Runs a request task repeatedly on one background thread until the response code is final,
 * waiting longer between tries each time. While a loop is running, further execute calls start no
 * new loop. Each call still replaces the completion callback, so the running loop reports to the
 * latest one. The callback runs on the executor thread.
 */
package co.ixleza.sdk

import java.net.HttpURLConnection
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class RetryPusher<T>(
    private val initialDelay: Long,
    private val maxDelay: Long,
    private val multiplier: Double
) {

    /**
     * Read by the loop thread when it finishes and written by any caller of execute.
     */
    @Volatile
    private lateinit var currentOnComplete: (BaseResponse<T>) -> Unit
    /**
     * A single thread, so at most one retry loop runs at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @Volatile
    private var future: Future<*>? = null
    @Volatile
    private var running: AtomicBoolean = AtomicBoolean(false)

    val isRunning: Boolean
        get() = running.get()

    fun execute(task: () -> BaseResponse<T>?, onComplete: (BaseResponse<T>) -> Unit) {
        currentOnComplete = onComplete
        // Only the call that moves running from false to true starts a loop.
        if (running.compareAndSet(false, true)) {
            future = executor.submit {
                Logger.debug(TextBuilder.start("Scheduling exponential timer with ").append(TimeUnit.MILLISECONDS.toSeconds(initialDelay)).append(" repeating seconds").toString())
                var delay = initialDelay
                while(running.get()) {
                    try {
                        // A null response is retried after the same backoff sleep as a retried
                        // code.
                        task()?.let { response ->
                            Logger.debug("Received response with code : ${response.code}")
                            //Check if code is not in retry list
                            if (response.code in EventDefinitions.getHttpCodeRange() || response.code in EventDefinitions.getServerErrorCodes() || response.code == HttpURLConnection.HTTP_NOT_FOUND) {
                                running.set(false)
                                currentOnComplete(response)
                                return@submit
                            }
                            else backoff(delay)
                        } ?: backoff(delay)
                    }
                    catch (e: Exception) {
                        Logger.error("Error during making request : " + (e.message ?: e.localizedMessage))
                        backoff(delay)
                    }
                    // The first retry waits initialDelay, and every retry after that uses a longer
                    // delay.
                    delay = nextDelay(multiplier, delay, maxDelay.toDouble())
                }
            }
        } else {
            Logger.info("Pusher is busy or events pool is empty")
        }
    }

    /*
     * The next delay is the previous delay multiplied by the multiplier, capped at the maximum delay.
     */
    fun nextDelay(multiplier: Double, currentDelay: Long, maximumDelay: Double): Long {
        // With 1000 ms, multiplier 2 and a maximum of 8000, the delays go 1000, 2000, 4000, 8000,
        // 8000. A negative product becomes 0.
        val delay = Math.min(currentDelay * multiplier, maximumDelay)
        return if (delay >= 0) {
            delay.toLong()
        } else {
            0
        }
    }

    /**
     * An interrupt only cuts the sleep short and is logged. The loop keeps running.
     */
    private fun backoff(delay: Long) {
        try {
            Logger.debug("Scheduling exponential timer with ${TimeUnit.MILLISECONDS.toSeconds(delay)} repeating seconds")
            Thread.sleep(delay)
        } catch (e: InterruptedException) {
            Logger.error(e.message ?: e.localizedMessage)
        }
    }
}
