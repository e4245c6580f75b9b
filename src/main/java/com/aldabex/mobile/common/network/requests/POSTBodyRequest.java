/*
 * A POST request that carries an optional JSON body along with the base request data.
 */
package com.aldabex.mobile.common.network.requests;

import com.aldabex.mobile.common.RequestType;
import com.aldabex.mobile.common.network.INetworkResponseListener;

import org.json.JSONObject;

public class POSTBodyRequest extends BaseNetworkRequest {
    private final JSONObject mRequestBody;

    public POSTBodyRequest(String url, JSONObject requestBody, INetworkResponseListener resultListener) {
        super(RequestType.POST, url, resultListener);
        mRequestBody = requestBody;
    }

    public JSONObject getRequestBody() {
        return mRequestBody;
    }

    /**
     * The body may be null, so check this before using getRequestBody.
     */
    public boolean hasRequestBody() {
        return mRequestBody != null;
    }

}
