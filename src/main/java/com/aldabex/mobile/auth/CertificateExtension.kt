package com.aldabex.mobile.auth

import java.security.PublicKey
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils

/**
 * An X.509 v3 extension requested in a certificate signing request.
 */
sealed interface CertificateExtension {
    fun toExtension(publicKey: PublicKey): Extension
}

/** Identifies the certified key by the hash of the public key. */
class SubjectKeyIdentifierExtension : CertificateExtension {
    override fun toExtension(publicKey: PublicKey): Extension = Extension(
        Extension.subjectKeyIdentifier, false,
        JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey).encoded
    )
}

/** The key signs only (the attestation key's purposes are sign and verify). */
class KeyUsageExtension : CertificateExtension {
    override fun toExtension(publicKey: PublicKey): Extension =
        Extension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature).encoded)
}

/** The certificate is an end entity, not a certificate authority. */
class BasicConstraintsExtension : CertificateExtension {
    override fun toExtension(publicKey: PublicKey): Extension =
        Extension(Extension.basicConstraints, true, BasicConstraints(false).encoded)
}
