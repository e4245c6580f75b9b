/*
 * Checks that a RemoteConfig carrying "encryption.public_key" sets up CryptoHelper. The wrapped
 * key must decrypt with the matching RSA private key, under OAEP with SHA-256, to a 32-byte AES
 * key. Text passed to CryptoHelper.encrypt must decrypt with that key under AES-CBC and PKCS5
 * padding to its UTF-16BE bytes. The integration set on ServiceLocator is cleared after the test.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
// BouncyCastle, which Robolectric installs with Conscrypt off, provides the same ciphers on any CPU.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CryptoHelperTest {

  @After
  public void tearDown() {
    ServiceLocator.getInstance().setIntegration(null);
  }

  private static String b64(byte[] b) {
    return Base64.getEncoder().encodeToString(b);
  }

  @Test
  public void configuredKeyEncryptsWhatThePrivateKeyDecrypts() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    // A fresh 2048-bit RSA pair is generated for each run.
    gen.initialize(2048);
    KeyPair pair = gen.generateKeyPair();
    RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
    // The configured key is Base64 of a JSON array that holds the Base64 of the modulus bytes and
    // of the exponent bytes.
    String publicKey = b64(new JSONArray().put(b64(pub.getModulus().toByteArray()))
        .put(b64(pub.getPublicExponent().toByteArray())).toString().getBytes(StandardCharsets.UTF_8));

    ServiceLocator.getInstance().setIntegration(new ServiceLocator.Integration("", false));
    // Configs without a key come first (two, so nothing is configured whatever ran before); the
    // keyed config after them builds its cipher.
    for (String json : new String[] {"{}", "{}", "{\"encryption\":{\"public_key\":\"" + publicKey + "\"}}"}) {
      new RemoteConfig(json, RemoteConfigTest.APP, new MaskingRules(), ServiceLocator.getInstance());
    }

    String wrapped = CryptoHelper.getEncryptedKey();
    assertTrue(wrapped, wrapped.startsWith("v2:")); // sixteen_bit_encoding defaults to true
    Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
    rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1",
        MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
    // "v2:" is three characters, so substring(3) leaves the Base64 of the RSA-wrapped key.
    byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(wrapped.substring(3)));
    assertEquals(32, aesKey.length);

    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
    // A card-number string and a string with an accented letter are used; each must come back from
    // its UTF-16BE bytes, two bytes per character here.
    for (String text : new String[] {"4111 1111 1111 1111", "héllo"}) {
      byte[] plain = aes.doFinal(Base64.getDecoder().decode(CryptoHelper.encrypt(text)));
      assertEquals(text, new String(plain, StandardCharsets.UTF_16BE));
    }
    // Empty input yields an empty string rather than ciphertext.
    assertEquals("", CryptoHelper.encrypt(""));
  }
}
