/*
 * Runs network requests on a scheduled thread pool and counts active requests. queueRequest
 * increments the counter and submits a QueueRequestRunnable. internalQueueRequest makes one
 * attempt: it opens a GET or POST through HttpRestfulClient with a ConnectionTimeoutCallback,
 * writes any POST body, reads a NetworkResult and closes the connection. A failed status schedules
 * a RetryRequestRunnable after the configured interval while attempts remain. Otherwise the
 * request's listener gets the result. The counter is decremented once a request finishes, when
 * queuing a retry or an attempt throws, or when submission fails. Retries leave it unchanged, so
 * it counts queued, running and waiting requests.
 */
package com.aldabex.mobile.common.network;

import com.aldabex.mobile.common.ConnectionTimeoutCallback;
import com.aldabex.mobile.common.QueueRequestRunnable;
import com.aldabex.mobile.common.RequestType;
import com.aldabex.mobile.common.RetryRequestRunnable;
import com.aldabex.mobile.common.SDKLogger;
import com.aldabex.mobile.common.network.requests.BaseNetworkRequest;
import com.aldabex.mobile.common.network.requests.POSTBodyRequest;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

public class NetworkHelper {

    private final AtomicInteger mCurrentRequestsCount = new AtomicInteger(0);
    private final ScheduledExecutorService mExecutor;
    private final NetworkConfiguration mNetworkConfiguration;
    private final HttpRestfulClient mClient;

    public NetworkHelper(NetworkConfiguration networkConfiguration, HttpRestfulClient client) {
        mClient = client;
        mNetworkConfiguration = networkConfiguration;
        // A pool size of zero or less falls back to one thread.
        mExecutor = Executors.newScheduledThreadPool(mNetworkConfiguration.getThreadPoolSize() > 0 ? mNetworkConfiguration.getThreadPoolSize() : 1);
    }

    private void attemptRetry(final BaseNetworkRequest request) {
        try {
            // If the executor rejects the task, for example after shutdown, the request ends
            // through handleException with a -1 result.
            mExecutor.schedule(new RetryRequestRunnable(this, request), mNetworkConfiguration.getIntervalBetweenRetries(), TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            handleException(t, request);
        }
    }

    private void callResultListener(BaseNetworkRequest request, NetworkResult result) {
        INetworkResponseListener listener = request.getResultListener();
        // Without a listener the result is dropped, but callers still decrement the counter.
        if (listener != null) {
            listener.onResponse(request, result);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void handleException(Throwable t, BaseNetworkRequest request) {
        // Exceptions are reported with status -1 and are not retried.
        NetworkResult result = new NetworkResult(-1, "Error queuing request: " + t);
        callResultListener(request, result);
        mCurrentRequestsCount.decrementAndGet();
    }

    private void handleNetworkResult(NetworkResult networkResult, BaseNetworkRequest request) {
        // Failed statuses retry, and the listener then only hears the final outcome.
        if (!networkResult.isSuccessful()) {
            if (hasRemainingAttempts(request)) {
                attemptRetry(request);
                return;
            }
        }

        callResultListener(request, networkResult);
        mCurrentRequestsCount.decrementAndGet();
        new StringBuilder("Finished handling request. Total active requests after finish: ").append(mCurrentRequestsCount);
    }

    private boolean hasRemainingAttempts(BaseNetworkRequest request) {
        // The count is incremented before comparing. With getMaxRetries() of 2, failures one and
        // two retry and the third is delivered, so three attempts in total.
        int currentAttempts = request.incrementAndGetRetriesCount();
        return currentAttempts <= mNetworkConfiguration.getMaxRetries();
    }

    public final void internalQueueRequest(BaseNetworkRequest request) {
        if (request == null) {
            closeQuietly(null);
            return;
        }
        HttpRestfulClient.Connection connection = null;

        try {
            ConnectionTimeoutCallback callback = new ConnectionTimeoutCallback(this, request);

            if (request.getRequestType() != RequestType.POST) {
                connection = mClient.get(request.getUrl(), request.getHeaders(), callback);
            } else {
                connection = mClient.post(request.getUrl(), request.getHeaders(), callback);
            }

            if (request instanceof POSTBodyRequest && ((POSTBodyRequest) request).hasRequestBody()) {
                POSTBodyRequest bodyRequest = (POSTBodyRequest) request;
                // Closing the writer closes connection.os, finishing any gzip stream. This must
                // happen before NetworkResult reads the status, because that sends the request.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(connection.os, StandardCharsets.UTF_8))) {
                    String json = bodyRequest.getRequestBody().toString();
                    writer.write(json);
                    new StringBuilder("BODY: ").append(json);
                }
            }

            handleNetworkResult(new NetworkResult(connection), request);
        } catch (Throwable t) {
            handleException(t, request);
        } finally {
            // connection is null when opening failed, which closeQuietly accepts.
            closeQuietly(connection);
        }
    }

    public final void setSocketTimeoutForRequest(HttpsURLConnection connection, BaseNetworkRequest request) {
        float socketTimeoutBackoff = mNetworkConfiguration.getTimeoutBackoffMultiplier();
        int initialTimeout = mNetworkConfiguration.getInitialSocketTimeout();
        int retryCount = request.getRetriesCount();
        float newSendTimeout = request.getCurrentSocketTimeoutMs();
        // Attempt 0 uses the initial timeout, and each retry multiplies the previous one by 1 +
        // backoff. With 2000 ms and backoff 1.0, this gives 2000, 4000, 8000. Only the connect
        // timeout is set.
        if (retryCount == 0) {
            newSendTimeout = initialTimeout;
        } else if (retryCount > 0) {
            newSendTimeout += newSendTimeout * socketTimeoutBackoff;
        }

        request.setCurrentSocketTimeoutMs(newSendTimeout);
        connection.setConnectTimeout(Math.round(newSendTimeout));

        if (retryCount > mNetworkConfiguration.getMaxRetries()) {
            SDKLogger.e("NetworkHelper", "Got into setSocketTimeoutForRequest with no retries left. Url: " + request.getUrl());
        }
    }

    public int getQueueSize() {
        return mCurrentRequestsCount.intValue();
    }

    /**
     * Incrementing before submit keeps a fast worker's decrement from running before the
     * increment.
     */
    public boolean queueRequest(BaseNetworkRequest request) {
        boolean result = false;
        try {
            mCurrentRequestsCount.incrementAndGet();
            mExecutor.submit(new QueueRequestRunnable(this, request));
            result = true;
        } catch (Exception e) {
            SDKLogger.e("NetworkHelper", "Failed to queue request!! ", e);
            mCurrentRequestsCount.decrementAndGet();
            result = false;
        }
        return result;
    }
}
