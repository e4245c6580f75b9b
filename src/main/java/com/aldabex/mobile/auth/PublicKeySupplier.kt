/*
 * Builds the EC public key from CertificateStore.publicKeyEncoded with the store's lazily created
 * KeyFactory; CertificateStore wraps it in lazy, so it runs once.
 */
package com.aldabex.mobile.auth

import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

internal class PublicKeySupplier(
    private val store: CertificateStore,
) : () -> PublicKey {

    override fun invoke(): PublicKey {
        val x509KeySpec = X509EncodedKeySpec(CertificateStore.publicKeyEncoded)
        return store.ecKeyFactory.value.generatePublic(x509KeySpec)
    }
}
