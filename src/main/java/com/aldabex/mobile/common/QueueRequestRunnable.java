/*
 * Wraps one request so that an executor can pass it to NetworkHelper.internalQueueRequest when it
 * runs.
 */
package com.aldabex.mobile.common;

import com.aldabex.mobile.common.network.NetworkHelper;
import com.aldabex.mobile.common.network.requests.BaseNetworkRequest;

/**
 * Sends a newly queued request on the helper's executor.
 */
public final class QueueRequestRunnable implements Runnable {
    private final NetworkHelper networkHelper;
    private final BaseNetworkRequest request;

    public QueueRequestRunnable(NetworkHelper networkHelper, BaseNetworkRequest request) {
        this.networkHelper = networkHelper;
        this.request = request;
    }

    @Override
    public void run() {
        // New requests go through the same internal path that RetryRequestRunnable uses for
        // retries.
        networkHelper.internalQueueRequest(request);
    }
}
