package com.aldabex.mobile.auth

import android.util.Base64
import java.security.cert.X509Certificate

/**
 * Convert a certificate context - the underlying encoded bytes - to a PEM format encoded X.509 certificate.
 */
internal fun X509Certificate.toPem(): String {
    // Base64.DEFAULT wraps lines and ends with a newline, which is why the footer follows the
    // encoded text directly.
    val base64 = Base64.encodeToString(encoded, Base64.DEFAULT)
    return "-----BEGIN CERTIFICATE-----\n$base64-----END CERTIFICATE-----"
}

/**
 * Any exception from checkValidity, expired or not yet valid, counts as invalid rather than
 * propagating.
 */
internal fun X509Certificate.isValid() = runCatching { checkValidity() }.isSuccess
