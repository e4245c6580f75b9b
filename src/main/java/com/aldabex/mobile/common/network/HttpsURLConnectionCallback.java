package com.aldabex.mobile.common.network;

import javax.net.ssl.HttpsURLConnection;

/**
 * Hooks around a connection: preConnection before its streams are opened, postConnection after.
 */
public class HttpsURLConnectionCallback {
    public void preConnection(HttpsURLConnection connection) {
    }

    public void postConnection(HttpsURLConnection connection) {
    }
}
