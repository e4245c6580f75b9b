/*
 * Receives a finished request together with its NetworkResult.
 */
package com.aldabex.mobile.common.network;

import com.aldabex.mobile.common.network.requests.BaseNetworkRequest;

public interface INetworkResponseListener {
    void onResponse(BaseNetworkRequest request, NetworkResult result);
}
