package com.aldabex.mobile.auth

import java.security.KeyStore

/**
 * Load and initialize the Android key store.
 */
internal object KeyStoreLoader : () -> KeyStore {
    /**
     * Loading with null is required before use and reads the existing keystore entries.
     */
    override fun invoke(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
}
