package com.aldabex.mobile.common.network;

import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

/** A GET connection: the response stream is already open. */
public class GetConnection extends HttpRestfulClient.Connection {
    public GetConnection(HttpsURLConnection connection, InputStream is) {
        super(connection, is, null);
    }
}
