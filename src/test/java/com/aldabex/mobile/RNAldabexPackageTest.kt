/*
 * Checks that the host app lists the React Native package, and that this package creates exactly
 * one native module and no view managers. Afterwards, ConnectivityDetector must be registered as a
 * network callback and ForegroundMonitor must record an activity's creation.
 */
package com.aldabex.mobile

import android.app.Activity
import android.net.ConnectivityManager
import com.aldabex.mobile.common.ActivityLifeCycleState
import com.aldabex.mobile.common.ConnectivityDetector
import com.aldabex.mobile.common.ForegroundMonitor
import com.aldabex.mobile.reactnative.RNAldabexModule
import com.aldabex.mobile.reactnative.RNAldabexPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.norbelor.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RNAldabexPackageTest {
    @Test
    fun theAppsPackageRegistersTheModuleWhichStartsTheMonitors() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // the module is one per process: other tests' applications made it before this one
        ReflectionHelpers.setStaticField(RNAldabexModule::class.java, "instance", null)
        val aldabex = app.packages.single { it is RNAldabexPackage }
        val context = ReactApplicationContext(app)
        // single() fails unless exactly one module is created.
        val module = aldabex.createNativeModules(context).single()
        assertEquals("RNAldabex", module.name)
        assertTrue(aldabex.createViewManagers(context).isEmpty())

        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        assertTrue(ConnectivityDetector in callbacks)
        // create() runs only as far as onCreate, so the last recorded state is ON_CREATED rather
        // than ON_RESUMED.
        Robolectric.buildActivity(Activity::class.java).create()
        assertEquals(ActivityLifeCycleState.ON_CREATED, ForegroundMonitor.activityLifeCycleEventListenable.value.state)
    }
}
