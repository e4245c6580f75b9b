package com.raltetia.roktsdk.internal.dagger.singleton

import com.raltetia.roktsdk.internal.api.RoktAPI
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class constructs the core APIs related to network communication
 */
internal object NetworkModuleBuilder {
    /**
     * This builds the Retrofit-backed RoktAPI for the given client and base URL
     */
    fun createRoktApi(okHttpClient: OkHttpClient, baseUrl: String): RoktAPI {
        // RxJava2 call adapters let API methods return Rx types, and Gson converts the JSON
        // bodies. The base URL has to be a valid Retrofit base URL or build throws.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(RoktAPI::class.java)
    }
}
