package com.raltetia.roktsdk.internal.api

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET

/**
 * The SDK's HTTP API, built by Retrofit on the base URL the app module takes.
 */
internal interface RoktAPI {
    /**
     * Fetches the SDK's initial settings as a JSON object.
     */
    @GET("init")
    fun init(): Single<JsonObject>
}
