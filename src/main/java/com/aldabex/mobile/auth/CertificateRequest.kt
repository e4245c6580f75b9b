package com.aldabex.mobile.auth

/**
 * A signed PKCS#10 certificate signing request, PEM encoded.
 */
class CertificateRequest(val encoded: String)
