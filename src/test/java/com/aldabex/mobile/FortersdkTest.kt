/*
 * Checks two SDK pieces that read or change process-wide state. In the first test, values are
 * written into Robolectric's settings tables, and DeviceSettingsCollector must add a
 * "deviceSettings" object to the payload when ConfigStore.config lists settings. That object holds
 * each listed value, and a JSON null for a setting that was never written. In the second test, a
 * subscriber that throws is attached to an EventBus. Its failure must appear on resultState, its
 * key must leave SubscriptionRegistry, and later posts must not reach it.
 */
package com.aldabex.mobile

import android.provider.Settings
import com.aldabex.mobile.fortersdk.ConfigStore
import com.aldabex.mobile.fortersdk.DeviceSettingsCollector
import com.aldabex.mobile.fortersdk.EventBus
import com.aldabex.mobile.fortersdk.NamedSubscriptionKey
import com.aldabex.mobile.fortersdk.ResultEvent
import com.aldabex.mobile.fortersdk.Subscription
import com.aldabex.mobile.fortersdk.SubscriptionRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FortersdkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun configuredDeviceSettingsAreCollectedIntoThePayload() {
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, "adb_enabled", "1")
        Settings.Secure.putString(resolver, "bluetooth_name", "phone")
        val untouched = JSONObject()
        // An empty config lists no settings, so the collector is expected to leave the payload
        // without a "deviceSettings" key at all.
        ConfigStore.config = JSONObject()
        DeviceSettingsCollector(app, untouched).collect()
        assertFalse(untouched.has("deviceSettings"))

        // Each table appears once. Two of the names were written above and "never_set" was not, so
        // the expected object has three keys and the last of them is null.
        ConfigStore.config = JSONObject("""{"deviceSettings": {"settings": [
            {"table": "global", "name": "adb_enabled"}, {"table": "secure", "name": "bluetooth_name"},
            {"table": "system", "name": "never_set"}]}}""")
        try {
            val payload = JSONObject()
            DeviceSettingsCollector(app, payload).collect()
            val settings = payload.getJSONObject("deviceSettings")
            assertEquals("1", settings.getString("adb_enabled"))
            assertEquals("phone", settings.getString("bluetooth_name"))
            assertTrue(settings.isNull("never_set"))
            assertEquals(3, settings.length())
        } finally {
            // ConfigStore.config is global, so it is reset even when an assertion fails, keeping
            // the listed settings out of other tests.
            ConfigStore.config = JSONObject()
        }
    }

    @Test
    fun aFailingSubscriberIsUnboundAndItsErrorReported() = runBlocking {
        val bus = EventBus()
        val scope = CoroutineScope(Dispatchers.Default)
        val delivered = mutableListOf<Any>()
        // The subscriber records each event before it throws on "bad", so delivered shows exactly
        // which posts reached it.
        val subscription = Subscription(NamedSubscriptionKey("checkout")) { event ->
            delivered += event
            if (event == "bad") throw IllegalStateException("subscriber failed")
        }
        bus.subscribe(scope, subscription)
        assertTrue("checkout" in SubscriptionRegistry.registered)
        // Waits until the events flow has a collector, so the posts below are made only once the
        // subscription is collecting.
        withTimeout(5000) { bus.publisher.events.subscriptionCount.first { it > 0 } }
        bus.publisher.post("good")
        bus.publisher.post("bad")

        // Waits for the first non-null result. The expected ResultEvent is built from result.error
        // itself, so this assertion checks the flag and the next one checks the error's message.
        val result = withTimeout(5000) { bus.resultState.first { it != null } }!!
        assertEquals(ResultEvent(false, result.error), result)
        assertEquals("subscriber failed", result.error!!.message)
        assertFalse("checkout" in SubscriptionRegistry.registered)
        // Unbound: later events no longer reach it.
        withTimeout(5000) { bus.publisher.events.subscriptionCount.first { it > 0 } }
        bus.publisher.post("later")
        // The pause gives the bus time to deliver "later" if it still reached the subscriber; the
        // list must then hold only the two earlier events.
        Thread.sleep(200)
        assertEquals(listOf<Any>("good", "bad"), delivered)
        scope.cancel()
    }
}
