/*
 * Holds the base URL and app configuration and builds the OkHttpClient used for SDK requests. The
 * client has 30-second connect, read and write timeouts and no response cache. It runs the header
 * interceptor first, then any interceptors supplied by DebugUtils. The header interceptor reads
 * appConfig on every request, and the extension at the end maps the framework type to a fixed
 * header string.
 */
package com.raltetia.roktsdk.internal.dagger.singleton

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.internal.util.DebugUtils
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.util.Utils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

internal class AppModule(
    private val baseUrl: String,
    internal val appConfig: RoktAppConfig
) {
    fun context(): Context = appConfig.application

    fun provideBaseUrl(): String = baseUrl

    fun provideRoktAppConfig(): RoktAppConfig = appConfig

    fun provideNetworkClient(
        debugUtils: DebugUtils,
        logger: Logger
    ): OkHttpClient {

        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(null)

        // Added before the debug interceptors, so those run after it and see the request with its
        // headers already attached.
        builder.addInterceptor(getRequestHeaderInterceptor(logger))
        debugUtils.networkInterceptors.forEach {
            builder.addInterceptor(it)
        }

        return builder.build()
    }

    private fun getRequestHeaderInterceptor(logger: Logger): Interceptor = Interceptor { chain ->
        logger.log("NETWORK", "LAUNCHING REQUEST")
        val builder = chain.request().newBuilder().apply {
            addHeader("Accept", "application/json")
            addHeader("Content-Type", "application/json")
            addHeader("rokt-sdk-version", "3.15.10")
            addHeader("rokt-os-type", "Android")
            addHeader("rokt-os-version", Build.VERSION.RELEASE)
            addHeader("rokt-device-model", Utils.getDeviceName() ?: "N/A")
            addHeader("rokt-package-name", appConfig.clientPackageName)
            addHeader("rokt-package-version", appConfig.appVersion)
            addHeader("rokt-tag-id", appConfig.roktTagId)
            addHeader("rokt-sdk-framework-type", appConfig.frameworkType.getFrameworkType())
            // Uses the first locale of the application's current configuration.
            addHeader("rokt-ui-locale", appConfig.application.resources.configuration.locales[0].toString())
        }
        chain.proceed(builder.build())
    }

    fun provideDebugBuildStatus() = false

    fun provideRequestTimeoutMillis(): Long =
        9000L

    companion object {
        /**
         * A single Gson instance shared through the companion object.
         */
        val gson: Gson = Gson()
    }
}

/**
 * An exhaustive when over the framework types, giving a fixed header value for each.
 */
private fun Rokt.SdkFrameworkType.getFrameworkType(): String {
    return when (this) {
        is Rokt.SdkFrameworkType.Android -> "android"
        is Rokt.SdkFrameworkType.Cordova -> "cordova"
        is Rokt.SdkFrameworkType.Flutter -> "flutter"
        is Rokt.SdkFrameworkType.ReactNative -> "reactNative"
    }
}
