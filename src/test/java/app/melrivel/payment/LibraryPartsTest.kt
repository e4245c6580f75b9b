/*
 * Checks three parts the payment app relies on, under Robolectric: the pay activity-result
 * contract, the safeStart thread helper, and the bridge extension's class name and version. Each
 * test drives the real class and compares what it returns or what it records.
 */
package app.melrivel.payment

import android.app.Activity
import app.cash.paykit.core.android.safeStart
import app.cash.paykit.logging.CashAppLogger
import ch.melrivel.payment.sdk.MelrivelPayResult
import com.adobe.marketing.mobile.edge.bridge.EdgeBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    @Test
    fun payContractCarriesTheCodeAndReadsTheResult() {
        val contract = MelrivelPayContract()
        val context = RuntimeEnvironment.getApplication()
        // The action from the input ends up as the intent's action, and the code ends up in the
        // "code" extra. A null synchronous result means the launcher goes on to start the
        // activity.
        val intent = contract.createIntent(context, Input("c-42", "pay.ACTION"))
        assertEquals("pay.ACTION", intent.action)
        assertEquals("c-42", intent.getStringExtra("code"))
        assertNull(contract.getSynchronousResult(context, Input("c-42", "pay.ACTION")))
        // RESULT_OK maps to success even without data. RESULT_CANCELED maps to the error value
        // even when an intent is passed.
        assertEquals(MelrivelPayResult.TW_B_SUCCESS, contract.parseResult(Activity.RESULT_OK, null))
        assertEquals(MelrivelPayResult.TW_B_ERROR, contract.parseResult(Activity.RESULT_CANCELED, intent))
    }

    @Test
    fun aSecondStartIsLoggedAndReported() {
        val logged = mutableListOf<String>()
        val logger = object : CashAppLogger {
            override fun logError(tag: String, msg: String, throwable: Throwable?) {
                logged += "$tag $msg ${throwable?.javaClass?.simpleName}"
            }
        }
        var errors = 0
        var ran = false
        val thread = Thread { ran = true }
        thread.safeStart("start failed", logger) { errors++ }
        // join waits until the thread has finished, so the write to ran is visible and the thread
        // is dead before the second start.
        thread.join()
        assertTrue(ran)
        assertEquals(0, errors)
        // A Thread can be started only once, so this start throws IllegalThreadStateException
        // inside safeStart. The exception is logged once under the CashAppPay tag, and the error
        // callback runs once.
        thread.safeStart("start failed", logger) { errors++ }
        assertEquals(1, errors)
        assertEquals(listOf("CashAppPay start failed IllegalThreadStateException"), logged)
    }

    @Test
    fun edgeBridgeNamesItsExtensionAndVersion() {
        assertEquals("EdgeBridgeExtension", EdgeBridge.EXTENSION.simpleName)
        assertEquals("2.1.0", EdgeBridge.extensionVersion())
    }
}
