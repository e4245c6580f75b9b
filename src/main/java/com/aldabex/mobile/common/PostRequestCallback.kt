package com.aldabex.mobile.common

import com.aldabex.mobile.common.network.INetworkResponseListener
import com.aldabex.mobile.common.network.NetworkResult
import com.aldabex.mobile.common.network.requests.BaseNetworkRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the suspended POST with its result, unless the caller has been cancelled.
 */
internal class PostRequestCallback(private val contentCall: CancellableContinuation<NetworkResult>) :
    INetworkResponseListener {
    override fun onResponse(request: BaseNetworkRequest, result: NetworkResult) {
        if (contentCall.isActive) contentCall.resume(result)
    }
}
