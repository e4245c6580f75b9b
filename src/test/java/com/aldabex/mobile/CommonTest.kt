/*
 * Robolectric tests of shared utilities: the mobile UID, LZString compression, directory hashing
 * and error forwarding through SDKLogger's global handler. The UID test shows the identifier comes
 * from a stored installation GUID while ANDROID_ID is unset and from ANDROID_ID once it is set.
 * The logger test replaces the global handler and restores null in a finally block so no other
 * test inherits it.
 */
package com.aldabex.mobile

import android.provider.Settings
import com.aldabex.mobile.common.FTRMobileUIDGenerator
import com.aldabex.mobile.common.FTRUtils
import com.aldabex.mobile.common.FileUtils
import com.aldabex.mobile.common.LZString
import com.aldabex.mobile.common.SDKLogger
import com.aldabex.mobile.common.backgroundCoroutineScope
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mobileUidIsGeneratedOnceThenTheSameIdReturned() {
        // Robolectric starts with no ANDROID_ID, so the first UID must come from the installation
        // GUID in preferences.
        assertNull(Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID))
        val scope = CoroutineScope(Dispatchers.Default)
        val first = FTRMobileUIDGenerator.generate(app, scope)
        val guid = app.getSharedPreferences("aldabex_sdk_prefs", 0).getString("installation_guid", null)!!
        assertEquals(FTRUtils.getSHA1Hash(guid), first)
        // A SHA-1 digest is 20 bytes, 40 hex characters.
        assertEquals(40, first.length)
        assertEquals(first, FTRMobileUIDGenerator.generate(app, scope))

        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Once ANDROID_ID exists it wins over the stored GUID.
        assertEquals(FTRUtils.getSHA1Hash("a1b2c3"), FTRMobileUIDGenerator.generate(app, scope))
    }

    @Test
    fun lzStringRoundTrip() {
        // The accented letter checks non-ASCII text, and 50 repeats of "sku-42," give enough
        // repetition for the output to be shorter.
        val text = "événement=checkout&items=" + "sku-42,".repeat(50)
        val compressed = LZString.compressToEncodedURIComponent(text)
        assertTrue(compressed.length < text.length)
        assertEquals(text, LZString.decompressFromEncodedURIComponent(compressed))
        // An empty string round-trips to an empty string.
        assertEquals("", LZString.decompressFromEncodedURIComponent(LZString.compressToEncodedURIComponent("")))
    }

    @Test
    fun directoriesHashFollowsTheFiles() = runBlocking {
        val a = folder.newFolder("a").apply { resolve("x.txt").writeText("one") }
        // A nested subfolder shows that files below the top level count toward the hash.
        val b = folder.newFolder("b").apply { resolve("sub").mkdir(); resolve("sub/y.txt").writeText("two") }
        val dirs = arrayOf(a.path, b.path)
        val hash = FileUtils.generateDirectoriesHash(dirs)!!
        // 64 hex characters, a 32-byte digest.
        assertEquals(64, hash.length)
        assertEquals(hash, FileUtils.generateDirectoriesHash(dirs))
        b.resolve("sub/y.txt").writeText("three")
        assertNotEquals(hash, FileUtils.generateDirectoriesHash(dirs))
    }

    @Test
    fun loggedErrorsMarkedToSendReachTheGlobalHandler() {
        val handled = mutableListOf<Throwable>()
        SDKLogger.setGlobalErrorHandler { handled += it }
        try {
            val kept = IllegalStateException("kept")
            // Only the third call reaches the handler: the first has the send flag off and the
            // second has no throwable.
            SDKLogger.e("Tag", "not sent", IllegalStateException("dropped"), false)
            SDKLogger.e("Tag", "no throwable", null, true)
            SDKLogger.e("Tag", "sent", kept, true)
            assertEquals(listOf<Throwable>(kept), handled)

            // An uncaught failure in the SDK's background scope is logged and sent the same way.
            val crash = RuntimeException("background")
            // launch returns at once, so the test waits up to five seconds for the handler to see
            // the crash.
            val done = CompletableFuture<Unit>()
            SDKLogger.setGlobalErrorHandler { handled += it; done.complete(Unit) }
            backgroundCoroutineScope.launch { throw crash }
            done.get(5, TimeUnit.SECONDS)
            assertEquals(listOf(kept, crash), handled)
        } finally {
            SDKLogger.setGlobalErrorHandler(null)
        }
    }
}
