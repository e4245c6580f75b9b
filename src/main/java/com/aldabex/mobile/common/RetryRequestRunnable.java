/*
 * Holds a helper and a failed request, and running it passes that request back to
 * NetworkHelper.internalQueueRequest.
 */
package com.aldabex.mobile.common;

import com.aldabex.mobile.common.network.NetworkHelper;
import com.aldabex.mobile.common.network.requests.BaseNetworkRequest;

/**
 * Sends a failed request again once the retry interval has passed.
 */
public final class RetryRequestRunnable implements Runnable {
    private final NetworkHelper networkHelper;
    private final BaseNetworkRequest request;

    public RetryRequestRunnable(NetworkHelper networkHelper, BaseNetworkRequest request) {
        this.networkHelper = networkHelper;
        this.request = request;
    }

    @Override
    public void run() {
        // A retry takes the same path as a newly queued request in QueueRequestRunnable.
        networkHelper.internalQueueRequest(request);
    }
}
