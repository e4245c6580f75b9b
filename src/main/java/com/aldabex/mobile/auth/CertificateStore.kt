package com.aldabex.mobile.auth

import android.content.Context
import java.io.File
import java.security.KeyFactory
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * File storage for the certificate of this installation.
 */
class CertificateStore(private val context: Context) {

    /**
     * File which should contain PEM encoded certificate.
     */
    internal val certificateFile: File
        get() = File(context.noBackupFilesDir, CERTIFICATE_FILENAME)
    /**
     * In-memory copy of the certificate so repeated loads skip file reads and parsing; only set
     * after a successful parse or save.
     */
    private var cachedCertificate: X509Certificate? = null

    /**
     * Created on first use and shared by the public and private key loaders.
     */
    val ecKeyFactory = lazy { getKeyFactory() }

    val publicKey by lazy(PublicKeySupplier(this))

    val lazyPrivateKey = lazy(EcPrivateKeyLoader(this))

    val privateKey by lazyPrivateKey

    private fun getKeyFactory(): KeyFactory = KeyFactory.getInstance("EC")

    fun deleteCachedCertificate() {
        cachedCertificate = null
    }

    /**
     * @return X509Certificate stored in the certificate file, null in case there is no
     * certificate.
     */
    fun loadCertificate(): X509Certificate? {
        val cached = cachedCertificate
        if (cached != null) {
            return cached
        }
        // A missing file and an empty file both mean no certificate and return null rather than
        // throwing.
        if (!certificateFile.exists()) {
            return null
        }
        val content = certificateFile
            .readBytes()
            .takeIf { it.isNotEmpty() }
        content ?: return null
        // A file that is present but not a valid certificate makes generateCertificate throw;
        // nothing is cached in that case.
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val certificate = certificateFactory.generateCertificate(content.inputStream())
        cachedCertificate = certificate as X509Certificate
        return cachedCertificate
    }

    fun saveCertificate(certificate: X509Certificate) {
        // The file is written before the cache is updated, so a failed write leaves the previous
        // cached certificate in place.
        certificateFile.writeText(certificate.toPem())
        cachedCertificate = certificate
    }

    companion object {
        /**
         * Name of the certificate file inside the no-backup directory.
         */
        const val CERTIFICATE_FILENAME = "aldabex_auth_embedded_cert.pem"

        /**
         * Contains EC private key
         */
        val privateKeyEncoded: ByteArray = byteArrayOf(/* PKCS#8 encoded EC private key placeholder */)

        /**
         * Contains EC public key
         */
        val publicKeyEncoded: ByteArray = byteArrayOf(/* X.509 encoded EC public key placeholder */)
    }
}
