/*
 * Builds a PrivateKey from the PKCS#8 bytes on CertificateStore's companion, using the holder's
 * lazily created EC key factory.
 */
package com.aldabex.mobile.auth

import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec

class EcPrivateKeyLoader(private val holder: CertificateStore) : () -> PrivateKey {
    override fun invoke(): PrivateKey {
        val keySpec = PKCS8EncodedKeySpec(CertificateStore.privateKeyEncoded)
        return holder.ecKeyFactory.value.generatePrivate(keySpec)
    }
}
