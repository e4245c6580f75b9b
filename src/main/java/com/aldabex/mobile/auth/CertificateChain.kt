package com.aldabex.mobile.auth

/**
 * The key store's certificate chain of the attestation key pair, each certificate in PEM form.
 */
data class CertificateChain(val certificates: List<String>)
