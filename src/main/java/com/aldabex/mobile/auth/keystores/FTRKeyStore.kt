/*
 * Holds an attestation key pair and certificate, using the key store from KeyPairFactory and
 * falling back to the CertificateStore cache when generation or storage throws. The fallbackUsed
 * flag records that fallback and steers storeCertificate. getCertificate and getSignature look in
 * the cache first, so a cached certificate overrides key store entries. cleanup deletes both.
 */
package com.aldabex.mobile.auth.keystores

import android.content.Context
import com.aldabex.mobile.auth.CertificateChain
import com.aldabex.mobile.auth.CertificateStore
import com.aldabex.mobile.auth.KeyPairFactory
import com.aldabex.mobile.auth.KeyStoreProvider
import com.aldabex.mobile.auth.toPem
import com.aldabex.mobile.common.SDKLogger
import java.security.KeyPair
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.X509Certificate

class FTRKeyStore(
  private val cache: CertificateStore,
) {

  companion object {

    @JvmField
    @Volatile
    var instance: FTRKeyStore? = null
    private val FACTORY = KeyStoreProvider()

    @JvmStatic
    fun getInstance(context: Context): FTRKeyStore {
      return FACTORY.provideKeyStore(context)
    }
  }
  private val provider = KeyPairFactory
  /**
   * Starts false and is only ever set to true in this class; while true, storeCertificate writes
   * to the cache instead of the key store.
   */
  private var fallbackUsed = false

  fun createKeyPair(attestationChallenge: ByteArray): KeyPair {
    // create key pair
    return try {
      provider.generateKeyPair(
        attestationChallenge,
        attestDeviceProperties = true,
        retries = 1,
      )
    } catch (e: Throwable) {
      // Generation with device properties is tried, then retried once without; any failure falls back to the cached key pair, and the
      // flag routes later certificate storage to the cache.
      KeyPair(cache.publicKey, cache.privateKey).also {
        fallbackUsed = true
      }
    }
  }

  fun cleanup() {
    // The inner call lets deleteCachedCertificate run even if deleting the file throws; the outer
    // one stops any failure from escaping cleanup.
    runCatching {
      runCatching { if (cache.certificateFile.exists()) cache.certificateFile.delete() }
      cache.deleteCachedCertificate()
    }
    runCatching {
      runCatching {
        // If deleting the certificate entry throws, the key pair entry is left in place, and the
        // error is swallowed.
        val keyStore = provider.keyStore
        keyStore.deleteEntry("m_aldabex_att_cert")
        keyStore.deleteEntry("m_aldabex_att_kp")
      }
    }
  }

  fun getCertificate(): X509Certificate? {
    cache.loadCertificate()?.let {
      // a cached certificate means the fallback was used
      fallbackUsed = true
      return it
    }

    return try {
      provider.keyStore.getCertificate("m_aldabex_att_cert") as? X509Certificate
    } catch (e: Throwable) {
      SDKLogger.e("FTRAndroidKeyStore", e.message, e)
      null
    }
  }

  fun getSignature(): Signature? {
    cache.loadCertificate()?.let {
      // cached certificate present: sign with the cached private key
      return Signature.getInstance("SHA256withECDSA").apply {
        initSign(cache.privateKey)
      }
    }

    // Key store exceptions here are not caught and reach the caller; a missing key, or one that is
    // not a PrivateKey, yields null.
    val privateKey = provider.keyStore.getKey("m_aldabex_att_kp", null) as? PrivateKey
    return privateKey?.let {
      Signature.getInstance("SHA256withECDSA").apply {
        initSign(it)
      }
    }
  }

  fun getCertificateChain(): CertificateChain? {
    return runCatching {
      // The chain is read under the key pair alias; a null result fails in toList and becomes
      // null, and non-X509 entries are dropped.
      val rawList = provider.keyStore.getCertificateChain("m_aldabex_att_kp")
      CertificateChain(rawList.toList().filterIsInstance<X509Certificate>().map { it.toPem() })
    }.getOrNull()
  }

  fun storeCertificate(certificate: X509Certificate) {
    try {
      if (fallbackUsed) {
        cache.saveCertificate(certificate)
      } else {
        provider.keyStore.setCertificateEntry("m_aldabex_att_cert", certificate)
      }
    } catch (_: Throwable) {
      cache.saveCertificate(certificate)
      fallbackUsed = true
    }
  }
}
