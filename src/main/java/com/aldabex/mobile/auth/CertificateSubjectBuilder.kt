/*
 * Builds an X.500 name from attributes given through named setters, storing one value per OID.
 * build() adds one RDN per stored attribute, in map order.
 */
package com.aldabex.mobile.auth

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.X500NameBuilder
import org.bouncycastle.asn1.x500.style.BCStyle

/**
 * The subject's distinguished name; a null or empty value leaves its attribute out, and setting an
 * attribute again replaces it.
 */
class CertificateSubjectBuilder {
    /**
     * Re-setting an attribute keeps its first slot, while clearing and setting it again moves it
     * to the end, which changes the RDN order in the built name.
     */
    private val attributes = linkedMapOf<ASN1ObjectIdentifier, String>()

    private fun set(oid: ASN1ObjectIdentifier, value: String?) = apply {
        if (value.isNullOrEmpty()) attributes.remove(oid) else attributes[oid] = value
    }

    fun commonName(value: String?) = set(BCStyle.CN, value)
    fun userId(value: String?) = set(BCStyle.UID, value)
    fun countryName(value: String?) = set(BCStyle.C, value)
    fun email(value: String?) = set(BCStyle.EmailAddress, value)
    fun stateOrProvince(value: String?) = set(BCStyle.ST, value)
    fun localityName(value: String?) = set(BCStyle.L, value)
    /**
     * locality and localityName both set BCStyle.L, so whichever is called last wins.
     */
    fun locality(value: String?) = set(BCStyle.L, value)
    fun organizationUnitName(value: String?) = set(BCStyle.OU, value)

    fun build(): X500Name = X500NameBuilder(BCStyle.INSTANCE).apply {
        attributes.forEach { (oid, value) -> addRDN(oid, value) }
    }.build()
}
