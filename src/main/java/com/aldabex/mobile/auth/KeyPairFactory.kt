package com.aldabex.mobile.auth

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.aldabex.mobile.common.SDKLogger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

/**
 * Factory class used to generate a Java cryptographic `KeyPair`.
 */
internal object KeyPairFactory {

    /**
     * Loaded on first access only, so the keystore is not opened until a key operation needs it.
     */
    internal val keyStore by lazy(KeyStoreLoader)

    /**
     * Generate a new key pair for the given challenge. If the operation fails for some reason, retry for
     * [retries] times.
     */
    fun generateKeyPair(challenge: ByteArray, attestDeviceProperties: Boolean, retries: Int): KeyPair {
        // Failures are caught here so the retry path below can handle them; after retries run out
        // the last error is rethrown.
        return runCatching {
            KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
                .apply {
                    // The fixed alias means each successful generation replaces any earlier key
                    // pair under that alias.
                    val builder = KeyGenParameterSpec.Builder(
                        "m_aldabex_att_kp",
                        KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                    )
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                        // provide a challenge as per certification protocol
                        .also { builder ->
                            builder.setAttestationChallenge(challenge)
                            // Device property attestation exists only on Android S and later, and
                            // is also dropped on every retry.
                            if (attestDeviceProperties && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                builder.setDevicePropertiesAttestationIncluded(true)
                            }
                        }

                    // The spec must be set before generateKeyPair, or the provider would use its
                    // defaults without the challenge.
                    initialize(builder.build())
                }
                .generateKeyPair()
        }.onFailure {
            // failed to generate a key pair? This can be a few reasons, but we have a fallback mechanism that doesn't
            // generate a key pair with device attestation info.
            SDKLogger.e("FTRAndroidKeyStore", "Key generation failed: ${it.message}")
            // Each retry forces attestDeviceProperties to false, so for example retries = 2 allows
            // one attempt with device properties and two without.
            if (retries > 0) {
                return generateKeyPair(challenge, attestDeviceProperties = false, retries - 1)
            }
        }.getOrThrow()
    }

}
