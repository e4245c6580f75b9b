package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.SDKLogger
import java.io.ByteArrayInputStream
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Perform obfuscated configuration of mtls certificate params
 */
class MTLSConfigurator(private val clientCertificate: ByteArray) {
    companion object

    private var sslContext: SSLContext? = null

    // Obfuscated keystore password (placeholder)
    private val obs = intArrayOf(0, 0, 0, 0, 0, 0)

    // Key the password is xor-ed with (placeholder)
    private val key = "KEY_PLACEHOLDER"

    /**
     * Xor the values with the cipher key
     */
    private fun xor(xs: IntArray, key: CharArray): CharArray {
        // Key index wraps with modulo, so a key shorter than the data repeats; e.g. index 6 with a
        // 4-char key uses key[2].
        return xs.mapIndexed { i, char ->
            (char xor key[i % key.size].code).toChar()
        }.toCharArray()
    }

    /**
     * Perform context configuration
     *
     * Re-configuration will return existing context
     */
    fun configure(): SSLContext? {
        return runCatching {
            // Returns the cached context, so the keystore is loaded only once per instance after a
            // success.
            sslContext?.let { return it }

            val keyStore = KeyStore.getInstance("PKCS12")
            val inputStream = ByteArrayInputStream(clientCertificate)
            val certP = xor(obs, key.toCharArray())
            keyStore.load(inputStream, certP)
            KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm())
                .apply {
                    // The same password unlocks both the PKCS12 store and its private key; they
                    // must match.
                    init(keyStore, certP)
                }.also {
                    // Assigned before init, so if init throws, a non-null uninitialised context
                    // stays cached and is returned on later calls.
                    sslContext = SSLContext.getInstance("TLS")
                    sslContext?.init(it.keyManagers, null, null)
                }
            sslContext
        }.onFailure {
            // Any failure, such as a bad certificate or password, is logged and null returned
            // rather than thrown.
            SDKLogger.e("MTLSConfigurator", "Failed init SSLContext", it)
        }.getOrNull()
    }
}
