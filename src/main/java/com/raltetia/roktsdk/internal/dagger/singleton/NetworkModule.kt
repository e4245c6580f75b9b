package com.raltetia.roktsdk.internal.dagger.singleton

import com.raltetia.roktsdk.internal.api.RoktAPI
import okhttp3.OkHttpClient

/**
 * The module the app component takes for its API; NetworkModuleBuilder builds it.
 */
internal class NetworkModule {
    fun provideRoktApi(okHttpClient: OkHttpClient, baseUrl: String): RoktAPI =
        NetworkModuleBuilder.createRoktApi(okHttpClient, baseUrl)
}
