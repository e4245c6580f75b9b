/*
 * Carries the values passed to MobileAuthenticator.authenticate; an empty userId or siteId makes
 * FTRAuthenticationDependency skip authentication entirely.
 */
package com.aldabex.mobile.auth

data class AuthenticationParams @JvmOverloads constructor(
    val userId: String,
    val siteId: String,
    val altName: String? = null,
    val commonName: String? = null,
    val email: String? = null,
    val countryName: String? = null,
    val stateOrProvince: String? = null,
    val localityName: String? = null,
    val organizationName: String? = null,
    val organizationUnitName: String? = null,
)
