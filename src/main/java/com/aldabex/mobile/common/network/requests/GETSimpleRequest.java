/*
 * A GET request with no body, built from just a URL and a result listener.
 */
package com.aldabex.mobile.common.network.requests;

import com.aldabex.mobile.common.RequestType;
import com.aldabex.mobile.common.network.INetworkResponseListener;

public class GETSimpleRequest extends BaseNetworkRequest {

    public GETSimpleRequest(String url, INetworkResponseListener resultListener) {
        super(RequestType.GET, url, resultListener);
    }

}
