/*
 * Robolectric tests of device attestation and auth tokens, run against a local HTTPS server whose
 * dispatcher plays the attestation server. The dispatcher hands out a challenge, checks the
 * signing request's signature, subject and extension request, then signs a certificate for the
 * request's key with its own EC CA key and returns it with a token. FTRMobileAuthenticator is
 * built per call with attestation on and the token optional, and the tests check where the
 * certificate and token end up, which requests a stored certificate still needs, how refusals map
 * to error types, and that a job needing authentication waits for it. freshKeyStore resets the
 * FTRKeyStore singleton and removes every key store entry before each test, so no certificate
 * crosses from one test to the next.
 */
package com.aldabex.mobile

import android.security.keystore.AndroidKeyStoreStandIn
import com.aldabex.mobile.auth.AuthenticationParams
import com.aldabex.mobile.auth.FTRAuthenticationDependency
import com.aldabex.mobile.auth.FTRMobileAuthenticator
import com.aldabex.mobile.auth.UnableToRetrieveAttestationChallenge
import com.aldabex.mobile.auth.UnableToSignCertificateRequest
import com.aldabex.mobile.auth.keystores.FTRKeyStore
import com.aldabex.mobile.common.ConnectivityDetector
import com.aldabex.mobile.common.ftrjobmanager.FTRJobManager
import com.aldabex.mobile.common.ftrjobmanager.FTRJobOptions
import com.aldabex.mobile.common.ftrjobmanager.asyncJob
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class AuthenticatorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * user-1 travels as the u query on /attest, site-9 as the site header of POSTs, and
     * commonName, user id and localityName form the request subject CN=device,UID=user-1,L=Lyon.
     */
    private val params = AuthenticationParams("user-1", "site-9", commonName = "device", localityName = "Lyon")

    /** The attestation server: a challenge, then a certificate signed by its own CA for the request's key. */
    private inner class AttestationServer(private val refuse: String? = null) : Dispatcher() {
        // A new P-256 pair for each dispatcher; tests verify issued certificates against its
        // public key.
        val ca = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        var csrSubject: String? = null
        // Stays -1 until an /attest/android request has been read.
        var chainSize = -1
        val siteIds = mutableListOf<String?>()

        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.requestUrl!!.encodedPath
            // A refused path answers 403 before anything is recorded, so a refused step adds no
            // site id.
            if (path == refuse) return MockResponse().setResponseCode(403).setBody("refused")
            // Only POSTs are recorded; a full attestation makes two requests yet leaves one entry,
            // so only one of them is a POST.
            if (request.method == "POST") siteIds += request.getHeader("x-aldabex-siteid")
            return when (path) {
                "/attest" -> {
                    assertEquals("user-1", request.requestUrl!!.queryParameter("u"))
                    MockResponse().setBody(JSONObject().put("challenge", "nonce-42").toString())
                }
                "/attest/android" -> {
                    val data = JSONObject(request.body.readUtf8()).getJSONObject("data")
                    chainSize = data.getJSONArray("certificateChain").length()
                    // certReq is PEM; the base64 body lies between the header's closing dashes and
                    // newline and the END marker, and the MIME decoder accepts its line breaks.
                    val der = Base64.getMimeDecoder().decode(
                        data.getString("certReq").substringAfter("-----\n").substringBefore("-----END"))
                    val csr = JcaPKCS10CertificationRequest(der)
                    // The request must be signed by the key it carries, proving the device holds
                    // the private key.
                    assertTrue(csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.publicKey)))
                    csrSubject = csr.subject.toString()
                    assertEquals(1, csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest).size)
                    val now = System.currentTimeMillis()
                    // Issuer CN=CA, serial 10, valid from one minute before now until 86,400,000
                    // ms (one day) after, with subject and public key copied from the request.
                    val holder = JcaX509v3CertificateBuilder(X500Name("CN=CA"), BigInteger.TEN, Date(now - 60_000),
                        Date(now + 86_400_000), csr.subject, csr.publicKey)
                        .build(JcaContentSignerBuilder("SHA256withECDSA").build(ca.private))
                    val pem = "-----BEGIN CERTIFICATE-----\n" +
                        Base64.getMimeEncoder().encodeToString(holder.encoded) + "\n-----END CERTIFICATE-----"
                    // token-1 comes only with a newly issued certificate, and token-2 only from
                    // /auth, so the token value shows which path ran.
                    MockResponse().setBody(JSONObject().put("certificate", pem).put("authToken", "token-1").toString())
                }
                "/auth" -> MockResponse().setBody(JSONObject().put("authToken", "token-2").toString())
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @Before
    fun freshKeyStore() {
        AndroidKeyStoreStandIn.install()
        // Clearing the singleton makes the next getInstance build a new FTRKeyStore over the
        // emptied store.
        FTRKeyStore.instance = null
        val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        store.aliases().toList().forEach(store::deleteEntry)
    }

    /**
     * Attestation is on in every authenticator here; authToken chooses whether a token is wanted
     * as well.
     */
    private fun authenticator(local: LocalHttpsServer, authToken: Boolean = true) =
        FTRMobileAuthenticator(app, local.networkHelper()).apply {
            isAttestationEnabled = true
            isAuthTokenEnabled = authToken
        }

    @Test
    fun attestationIssuesAndStoresTheCertificateThenTheStoredOneNeedsNoNetwork() {
        val server = AttestationServer()
        LocalHttpsServer(server).use { local ->
            val auth = authenticator(local)
            val certificate = runBlocking { auth.authenticate(params) }.getOrThrow()
            assertEquals("token-1", auth.authToken.value)
            assertEquals("CN=device,UID=user-1,L=Lyon", server.csrSubject)
            // The device sent a chain of exactly one certificate.
            assertEquals(1, server.chainSize)
            certificate.verify(server.ca.public)
            val keyStore = FTRKeyStore.getInstance(app)
            assertEquals(certificate, keyStore.getCertificate())
            assertEquals(keyStore.getCertificateChain()!!.certificates.size, 1)
            // Two requests: the challenge and the signing request.
            assertEquals(2, local.server.requestCount)
            assertEquals(listOf("site-9"), server.siteIds)

            // Stored certificate, no token wanted: no request at all.
            val again = runBlocking { authenticator(local, authToken = false).authenticate(params) }.getOrThrow()
            assertEquals(certificate, again)
            // Still two: a stored certificate with no token wanted sends nothing.
            assertEquals(2, local.server.requestCount)

            // Stored certificate, no token yet: only the token is asked for.
            val fresh = authenticator(local)
            assertEquals(certificate, runBlocking { fresh.authenticate(params) }.getOrThrow())
            assertEquals("token-2", fresh.authToken.value)
            // The first two recorded requests belong to the first attestation, so the third shows
            // the fresh authenticator asked only /auth.
            assertEquals("/auth", local.server.let { it.takeRequest(); it.takeRequest(); it.takeRequest().path })
        }
    }

    @Test
    fun serverRefusalsGiveTheirErrorsAndLeaveNothingStored() {
        // Each step is refused in turn and must fail with its own error type.
        for ((step, error) in listOf("/attest" to UnableToRetrieveAttestationChallenge::class,
            "/attest/android" to UnableToSignCertificateRequest::class)) {
            // A new server per step, so only that step is refused.
            LocalHttpsServer(AttestationServer(refuse = step)).use { local ->
                val failure = runBlocking { authenticator(local).authenticate(params) }.exceptionOrNull()
                assertTrue("$step: $failure", error.isInstance(failure))
                assertNull(FTRKeyStore.getInstance(app).getCertificate())
                // A new authenticator finds no token either, so nothing was kept from the failed
                // run.
                assertNull(authenticator(local).authToken.value)
            }
        }
    }

    @Test
    fun aJobRequiringAuthenticationAuthenticatesFirst() {
        val server = AttestationServer()
        // A network reported available before the job runs and reported lost in the finally block,
        // together with disabling the job manager, so later tests start from the same state.
        val network = ShadowNetwork.newInstance(3)
        LocalHttpsServer(server).use { local ->
        FTRJobManager.instance.isEnabled = true
        try {
            ConnectivityDetector.onAvailable(network)
            // The dependency wraps an authenticator, its params and the key store; the job below
            // names it by IDENTIFIER.
            FTRJobManager.instance.loadDependency(
                FTRAuthenticationDependency(authenticator(local), params, FTRKeyStore.getInstance(app)))
            // With no retries, a failed job surfaces at once as a failed Result.
            val job = FTRJobOptions.Builder<X509Certificate?>().setRetryCount(0)
                .setExecutable { FTRKeyStore.getInstance(app).getCertificate() }
                .apply { addDependencyRequirement(FTRJobOptions.DependencyRequirement(FTRAuthenticationDependency.IDENTIFIER)) }
            // The job runs after the dependency has attested, so it finds the issued certificate.
            runBlocking { asyncJob(job.build()) }.getOrThrow()!!.verify(server.ca.public)
            // Both requests come from the dependency's attestation; the job itself only reads the
            // key store.
            assertEquals(2, local.server.requestCount)
        } finally {
            FTRJobManager.instance.isEnabled = false
            ConnectivityDetector.onLost(network)
        }
        }
    }

    @Test
    fun keyStoreSingletonKeepsTheKeyAndCertificate() {
        val keyStore = FTRKeyStore.getInstance(app)
        assertTrue(keyStore === FTRKeyStore.getInstance(app))
        // The new pair is kept in the key store under the alias read on the next line, with a
        // certificate for its public key.
        val pair = keyStore.createKeyPair("challenge".toByteArray())
        val certificate = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            .getCertificate("m_aldabex_att_kp") as X509Certificate
        assertEquals(pair.public, certificate.publicKey)
        keyStore.storeCertificate(certificate)
        assertEquals(certificate, FTRKeyStore.getInstance(app).getCertificate())
        // getSignature signs with the stored private key; the bytes are checked with
        // SHA256withECDSA against the pair's public key.
        val signature = keyStore.getSignature()!!.apply { update(byteArrayOf(1, 2, 3)) }.sign()
        val verifier = java.security.Signature.getInstance("SHA256withECDSA").apply { initVerify(pair.public) }
        assertTrue(verifier.apply { update(byteArrayOf(1, 2, 3)) }.verify(signature))
        // cleanup removes the stored certificate, so getCertificate returns null.
        keyStore.cleanup()
        assertNull(keyStore.getCertificate())
    }
}
