/*
 * Hooks a request into HttpRestfulClient so that before each GET or POST connects, NetworkHelper
 * sets the connect timeout for that request's current attempt.
 */
package com.aldabex.mobile.common;

import com.aldabex.mobile.common.network.HttpsURLConnectionCallback;
import com.aldabex.mobile.common.network.NetworkHelper;
import com.aldabex.mobile.common.network.requests.BaseNetworkRequest;

import javax.net.ssl.HttpsURLConnection;

public final class ConnectionTimeoutCallback extends HttpsURLConnectionCallback {
    public final NetworkHelper networkHelper;
    public final BaseNetworkRequest request;

    public ConnectionTimeoutCallback(NetworkHelper networkHelper, BaseNetworkRequest request) {
        this.networkHelper = networkHelper;
        this.request = request;
    }

    @Override
    public final void preConnection(HttpsURLConnection connection) {
        // This runs on every attempt, retries included, so the timeout follows the retry count.
        networkHelper.setSocketTimeoutForRequest(connection, request);
    }
}
