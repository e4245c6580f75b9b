package com.aldabex.mobile.common.network;

import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

/** A POST connection: the body stream is open for writing. */
public class PostConnection extends HttpRestfulClient.Connection {
    public PostConnection(HttpsURLConnection connection, OutputStream os) {
        super(connection, null, os);
    }
}
