/*
 * Returns the shared FTRKeyStore, building it once from a CertificateStore on the application
 * context and publishing it in FTRKeyStore.instance.
 */
package com.aldabex.mobile.auth

import android.content.Context
import com.aldabex.mobile.auth.keystores.FTRKeyStore

class KeyStoreProvider {
    fun provideKeyStore(context: Context): FTRKeyStore {
        return FTRKeyStore.instance ?: synchronized(this) {
            // Checked again inside the lock so a thread that waited does not build a second store.
            FTRKeyStore.instance ?: run {
                val applicationContext = context.applicationContext
                val certificateStore = CertificateStore(applicationContext)
                FTRKeyStore(certificateStore).also {
                    FTRKeyStore.instance = it
                }
            }
        }
    }
}
