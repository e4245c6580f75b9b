/*
 * Collects version, subject, key pair and extensions through chained setters, then build() turns
 * them into a PEM-wrapped PKCS#10 request. The key pair must be set before build(). The version
 * defaults to 1, so extensions are dropped unless version(3) or higher is set.
 */
package com.aldabex.mobile.auth

import android.util.Base64
import java.security.KeyPair
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x509.ExtensionsGenerator
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

/**
 * Builds the PKCS#10 request the attestation server signs. Extensions exist only in X.509 version
 * 3 certificates, so they are requested only for version 3.
 */
class CertificateRequestBuilder {
    private var version = 1
    private var subject = CertificateSubjectBuilder()
    private var keyPair: KeyPair? = null
    private var extensions: List<CertificateExtension> = emptyList()

    fun version(version: Int) = apply { this.version = version }
    fun subject(subject: CertificateSubjectBuilder) = apply { this.subject = subject }
    fun keyPair(keyPair: KeyPair) = apply { this.keyPair = keyPair }
    fun extensions(extensions: List<CertificateExtension>) = apply { this.extensions = extensions }

    /**
     * Signs the request with the key pair's private key (SHA256withECDSA).
     */
    fun build(): CertificateRequest = try {
        val pair = checkNotNull(keyPair) { "no key pair" }
        val builder = JcaPKCS10CertificationRequestBuilder(subject.build(), pair.public)
        if (version >= 3 && extensions.isNotEmpty()) {
            val generator = ExtensionsGenerator()
            // Each extension receives the request's own public key, so a subject key identifier
            // hashes the same key the request carries.
            extensions.forEach { generator.addExtension(it.toExtension(pair.public)) }
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, generator.generate())
        }
        val der = builder.build(JcaContentSignerBuilder("SHA256withECDSA").build(pair.private)).encoded
        // Base64.DEFAULT wraps lines and ends with a newline, so the END marker starts on its own
        // line.
        val base64 = Base64.encodeToString(der, Base64.DEFAULT)
        CertificateRequest("-----BEGIN CERTIFICATE REQUEST-----\n$base64-----END CERTIFICATE REQUEST-----")
    } catch (e: Exception) {
        // Also catches the checkNotNull failure, so a missing key pair surfaces as "Unable to sign
        // certificate request: no key pair".
        throw UnableToSignCertificateRequest("Unable to sign certificate request: ${e.message}")
    }
}
