/*
 * Holds what a network call needs: the request type, URL, headers and the listener for its result,
 * plus per-request retry state. Subclasses fix the request type. A caller can read and update the
 * retry count and the socket timeout between attempts.
 */
package com.aldabex.mobile.common.network.requests;

import com.aldabex.mobile.common.RequestType;
import com.aldabex.mobile.common.network.INetworkResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseNetworkRequest {

    private final Map<String, String> mHeaders;
    private final RequestType mRequestType;
    private final INetworkResponseListener mResultListener;
    /**
     * Atomic, so increments from more than one thread are not lost; starts at 0.
     */
    private final AtomicInteger mRetriesCount;
    private float mCurrentSocketTimeoutMs;
    private final String mUrl;

    public BaseNetworkRequest(RequestType requestType, String url, INetworkResponseListener resultListener) {
        mHeaders = new HashMap<>();
        mRetriesCount = new AtomicInteger(0);
        mCurrentSocketTimeoutMs = 0;
        mRequestType = requestType;
        mUrl = url;
        mResultListener = resultListener;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Merges the given headers into the existing ones; a key that is already present gets the new
     * value.
     */
    public void addHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
    }

    public float getCurrentSocketTimeoutMs() {
        return mCurrentSocketTimeoutMs;
    }

    /**
     * Returns the live map, so changes made through it affect this request.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public INetworkResponseListener getResultListener() {
        return mResultListener;
    }

    public int getRetriesCount() {
        return mRetriesCount.get();
    }

    public String getUrl() {
        return mUrl;
    }

    public int incrementAndGetRetriesCount() {
        return mRetriesCount.incrementAndGet();
    }

    public void setCurrentSocketTimeoutMs(float currentSocketTimeoutMs) {
        mCurrentSocketTimeoutMs = currentSocketTimeoutMs;
    }
}
