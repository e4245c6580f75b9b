/*
 * Encrypts strings with a random AES key that is itself wrapped with RSA-OAEP under a public key
 * taken from remote config. configure stores the key text and, while no non-empty key has been
 * seen, builds the cipher by calling initCipher. It then sets skipNextInit, so the next outside
 * initCipher call returns without rebuilding. initCipher installs the AES cipher and keeps the
 * RSA-wrapped AES key for getEncryptedKey. encrypt turns any non-empty string into Base64 AES
 * output, or into "" when no cipher exists.
 */
package com.lanvotro.instrument.internal;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public final class CryptoHelper {

    /**
     * OAEP settings with SHA-256 for both the digest and MGF1, used for every RSA wrap of the AES
     * key.
     */
    private static final OAEPParameterSpec oaepSpec =
            new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    private static final byte[] zeroIv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);

    /**
     * True only after configure has seen a non-empty public key; while false, each configure call
     * rebuilds the cipher.
     */
    private static boolean configured;
    /**
     * One-shot flag: when set, the next initCipher call clears it and returns without doing
     * anything.
     */
    private static boolean skipNextInit;
    private static String configValue = "";
    private static String encryptedKey = "";
    /**
     * Stays null until initCipher succeeds; until then encryptBytes yields Base64 of an empty
     * array, which is "".
     */
    private static Cipher cipher = null;

    public static String encrypt(String value) {
        return encryptWith(value, cipher);
    }

    /**
     * Null or empty input returns "" without using the cipher. Otherwise the bytes come from
     * UTF-16BE when RemoteConfig.sixteenBitEncoding is set, or from the platform default charset
     * otherwise; for example "ab" gives 4 bytes in UTF-16BE and 2 in UTF-8.
     */
    static String encryptWith(String value, Cipher cipher) {
        if (!Utils.isEmpty(value)) {
            byte[] result;
            if (RemoteConfig.sixteenBitEncoding) {
                result = value.getBytes(StandardCharsets.UTF_16BE);
            } else {
                result = value.getBytes();
            }
            return encryptBytes(result, cipher);
        }
        return "";
    }

    /**
     * doFinal resets the Cipher to its initialized state, so the one shared cipher encrypts each
     * value with the same key and IV. Any exception leaves the array empty, and the result is "".
     */
    private static String encryptBytes(byte[] value, Cipher cipher) {
        byte[] encrypted = new byte[0];
        try {
            if (cipher != null) {
                encrypted = cipher.doFinal(value);
            }
            if (encrypted.length == 0) {
                int length = value.length;
            }
        } catch (Exception ignored) { // If encryption fails, just ignore it
        }
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * The public key is stored before initCipher runs because initCipher reads configValue.
     */
    public static void configure(RemoteConfig config) {
        configValue = config.getPublicKey();
        if (!configured) {
            // skipNextInit is cleared so this call really initializes. It is set afterwards so
            // that one later external initCipher call does not replace the freshly generated key.
            skipNextInit = false;
            initCipher();
            skipNextInit = true;
        }
        // Recomputed on every call, so configuring with an empty key sets it back to false, and
        // the next configure rebuilds the cipher.
        configured = !Utils.isEmpty(configValue);
    }

    static boolean isInitialized() {
        return cipher != null;
    }

    static String hashSha256(String value) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes());
            hash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Synchronized so that two builds cannot interleave their writes to encryptedKey and cipher.
     */
    public static synchronized void initCipher() {
        if (skipNextInit) {
            skipNextInit = false;
            return;
        }
        try {
            // configValue is expected to be Base64 of a JSON array whose first two entries are
            // Base64 of the RSA modulus and the public exponent. Any decode or parse failure is
            // swallowed and leaves the earlier state in place.
            byte[] keyBytes = Base64.decode(configValue, Base64.NO_WRAP);
            JSONArray jsonArray = new JSONArray(new String(keyBytes));
            // Arrays with fewer than two entries change nothing.
            if (jsonArray.length() >= 2) {
                byte[] modBytes = Base64.decode(jsonArray.getString(0), Base64.NO_WRAP);
                byte[] expBytes = Base64.decode(jsonArray.getString(1), Base64.NO_WRAP);
                // The signum of 1 makes both byte arrays read as unsigned positive integers, even
                // when the top bit is set.
                RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(1, modBytes), new BigInteger(1, expBytes));
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey key = keyFactory.generatePublic(publicKeySpec);
                // 32 random bytes make a 256-bit AES key.
                byte[] keySysBytes = new byte[32];
                SecureRandom random = new SecureRandom();
                random.nextBytes(keySysBytes);
                Cipher rsaCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
                rsaCipher.init(Cipher.ENCRYPT_MODE, key, oaepSpec);
                byte[] encryptedBytes = rsaCipher.doFinal(keySysBytes);
                Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keySysBytes, "AES"), ivSpec);
                // encryptedKey and cipher are assigned only after every step that can throw, so a
                // failure never pairs a new wrapped key with an old cipher.
                encryptedKey = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
                // The "v2:" prefix is added only when UTF-16BE encoding is active at the time of
                // the build.
                if (RemoteConfig.sixteenBitEncoding) {
                    encryptedKey = "v2:" + encryptedKey;
                }
                cipher = aesCipher;
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    static String getEncryptedKey() {
        return encryptedKey;
    }

    static Cipher getCipher() {
        return cipher;
    }
}
