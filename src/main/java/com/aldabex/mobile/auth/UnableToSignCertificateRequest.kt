/*
 * An authentication error whose given text serves as both the message property and the Throwable
 * message.
 */
package com.aldabex.mobile.auth

data class UnableToSignCertificateRequest(override val message: String) :
    FTRMobileAuthenticationError(message)
