/*
 * Tests FTRJobManager and the monitors its job dependencies read, all under Robolectric. asyncJob
 * must retry a failing executable after a delay. launch must route an error, a value and a null
 * value to the right one of its two callbacks, with the manager both disabled and enabled.
 * ConnectivityDetector is driven through the shadow ConnectivityManager's network callbacks: a job
 * that requires connectivity fails with UnsatisfiedDependency while no network is up, and runs
 * once one is available. ForegroundMonitor is driven by a memory-trim signal and by starting an
 * activity.
 */
package com.aldabex.mobile

import android.app.Activity
import android.content.ComponentCallbacks2
import android.net.ConnectivityManager
import com.aldabex.mobile.common.ActivityLifeCycleState
import com.aldabex.mobile.common.ConnectivityDetector
import com.aldabex.mobile.common.ForegroundMonitor
import com.aldabex.mobile.common.ForegroundState
import com.aldabex.mobile.common.NetworkAvailability
import com.aldabex.mobile.common.ftrjobmanager.FTRConnectivityDependency
import com.aldabex.mobile.common.ftrjobmanager.FTRForegroundStateDependency
import com.aldabex.mobile.common.ftrjobmanager.FTRJobManager
import com.aldabex.mobile.common.ftrjobmanager.FTRJobManagerError
import com.aldabex.mobile.common.ftrjobmanager.FTRJobOptions
import com.aldabex.mobile.common.ftrjobmanager.asyncJob
import com.aldabex.mobile.common.ftrjobmanager.setRequireConnectivity
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class JobManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun disable() {
        // isEnabled belongs to the shared FTRJobManager.instance, so clearing it keeps one test's
        // setting from reaching the next.
        FTRJobManager.instance.isEnabled = false
    }

    @Test
    fun jobsRetryWithBackoffAndLaunchReportsTheirOutcome() {
        var attempts = 0
        val started = System.currentTimeMillis()
        val result = runBlocking {
            // With a retry count of 1 the executable may run twice. The counter makes the first
            // run throw and the second return "done".
            asyncJob(FTRJobOptions.Builder<String>().setRetryCount(1)
                .setExecutable { if (++attempts < 2) error("first attempt") else "done" }.build())
        }
        assertEquals("done", result.getOrThrow())
        assertEquals(2, attempts)
        // An elapsed time of at least 2000 ms shows that the single retry waited before running
        // again.
        assertTrue(System.currentTimeMillis() - started >= 2000)

        // The same three launches are expected to reach the same callbacks whether the manager is
        // disabled or enabled.
        for (enabled in listOf(false, true)) {
            FTRJobManager.instance.isEnabled = enabled
            val failure = CompletableFuture<Throwable?>()
            // The first lambda receives the error and the second the value. A success would
            // complete the future with null, and the !! below would then throw.
            FTRJobManager.instance.launch(FTRJobOptions.Builder<String>().setRetryCount(0).setExecutable { error("boom") }
                .build(), { failure.complete(it) }, { failure.complete(null) })
            assertEquals("boom", failure.get(5, TimeUnit.SECONDS)!!.message)
            val success = CompletableFuture<String>()
            FTRJobManager.instance.launch(FTRJobOptions.Builder<String>().setExecutable { "ok" }.build(),
                { success.completeExceptionally(it) }, { success.complete(it) })
            assertEquals("ok", success.get(5, TimeUnit.SECONDS))
            val none = CompletableFuture<String?>()
            // A null result must still reach the value callback rather than be treated as a
            // failure.
            FTRJobManager.instance.launch(FTRJobOptions.Builder<String?>().setExecutable { null }.build(),
                { none.completeExceptionally(it) }, { none.complete(it) })
            assertNull(none.get(5, TimeUnit.SECONDS))
        }
    }

    @Test
    fun noConnectivityHoldsTheJobBackUntilTheNetworkIsAvailable() {
        FTRJobManager.instance.isEnabled = true
        // After initialize, ConnectivityDetector itself must be registered as a network callback,
        // which the next line checks.
        assertTrue(ConnectivityDetector.initialize(app))
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        assertTrue(ConnectivityDetector in callbacks)
        val network = ShadowNetwork.newInstance(7)
        // Reporting the network lost to every registered callback must move the detector's state
        // to LOST.
        callbacks.forEach { it.onLost(network) }
        assertEquals(NetworkAvailability.LOST, ConnectivityDetector.flowState.value.availability)

        var ran = 0
        // Each call builds a fresh job with no retries that requires connectivity. Its executable
        // increments ran, so ran counts actual executions.
        fun job() = FTRJobOptions.Builder<Int>().setRetryCount(0).setRequireConnectivity(0).setExecutable { ++ran }.build()
        val held = runBlocking { asyncJob(job()) }
        // While the network is lost the dependency is unsatisfied and the executable is not run,
        // so ran stays at 0.
        assertTrue(held.exceptionOrNull() is FTRJobManagerError.UnsatisfiedDependency)
        assertEquals(0, ran)

        runBlocking {
            // The check starts before the network returns. It must yield true once onAvailable
            // fires, well within both its 10_000 timeout and the 5-second limit.
            val waiting = async(Dispatchers.Default) { FTRConnectivityDependency().isSatisfied(mapOf("timeout" to 10_000L)) }
            callbacks.forEach { it.onAvailable(network) }
            assertTrue(withTimeout(5000) { waiting.await() })
        }
        // The job now runs: ran goes from 0 to 1, and the executable returns that count.
        assertEquals(1, runBlocking { asyncJob(job()) }.getOrThrow())

        // Losing one of two validated networks leaves the other one usable.
        val other = ShadowNetwork.newInstance(8)
        callbacks.forEach { it.onAvailable(other) }
        callbacks.forEach { it.onLost(network) }
        assertEquals(NetworkAvailability.AVAILABLE, ConnectivityDetector.flowState.value.availability)
        // The state goes back to LOST only after the second network is lost as well, so the
        // detector tracks each network rather than only the last event.
        callbacks.forEach { it.onLost(other) }
        assertEquals(NetworkAvailability.LOST, ConnectivityDetector.flowState.value.availability)
    }

    @Test
    fun foregroundChangesReachTheirListeners() {
        // The listenable starts at ON_FOREGROUND, and the expected list below begins with that
        // value. register is therefore expected to pass the current value at once.
        ForegroundMonitor.foregroundStateListenable.value = ForegroundState.ON_FOREGROUND
        assertTrue(ForegroundMonitor.initialize(app))
        val seen = mutableListOf<ForegroundState>()
        ForegroundMonitor.foregroundStateListenable.register { seen += it }
        runBlocking {
            // With no options, isSatisfied must complete with true once the app reports that it
            // has gone to the background.
            val background = async(Dispatchers.Default) { FTRForegroundStateDependency().isSatisfied(emptyMap()) }
            // TRIM_MEMORY_UI_HIDDEN is the platform's signal that the app's UI is no longer
            // visible; here it must move the monitor to ON_BACKGROUND.
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            assertTrue(withTimeout(5000) { background.await() })
        }
        assertEquals(ForegroundState.ON_BACKGROUND, ForegroundMonitor.foregroundValue())

        // setup brings the activity up to resumed, which must return the state to ON_FOREGROUND
        // and record ON_RESUMED as the last lifecycle event.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf(ForegroundState.ON_FOREGROUND, ForegroundState.ON_BACKGROUND, ForegroundState.ON_FOREGROUND), seen)
        assertEquals(ActivityLifeCycleState.ON_RESUMED, ForegroundMonitor.activityLifeCycleEventListenable.value.state)
        assertFalse(ForegroundMonitor.foregroundValue() == ForegroundState.ON_BACKGROUND)
    }
}
