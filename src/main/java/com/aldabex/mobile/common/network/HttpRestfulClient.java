/*
 * Opens HTTPS GET and POST connections through a BaseConnectionFactory that applies the URL and
 * headers. An optional callback gets preConnection before any I/O and postConnection once a stream
 * is open. For GET the response stream is fetched right away, so the request is already sent. For
 * POST only the request body stream is opened, gzip-wrapped when the Content-Encoding header is
 * gzip, and the caller writes the body and reads the response later. The returned Connection
 * carries these streams and disconnects on close.
 */
package com.aldabex.mobile.common.network;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpRestfulClient {
    private final BaseConnectionFactory connectionFactory;

    public HttpRestfulClient(BaseConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Fetching the input stream sends the request and reads the response head, so postConnection
     * sees a completed exchange.
     */
    private static Connection createGetConnection(HttpsURLConnection connection, HttpsURLConnectionCallback callback) {
        InputStream is = getInputStream(connection);
        if (callback != null) {
            callback.postConnection(connection);
        }
        return new GetConnection(connection, is);
    }

    private static Connection createPostConnection(HttpsURLConnection connection,
                                                   HttpsURLConnectionCallback callback) throws IOException {

        // TextUtils.equals accepts null, so a missing header selects the plain stream. With gzip,
        // the stream must be closed so the gzip trailer is written.
        OutputStream os = TextUtils.equals("gzip", connection.getRequestProperty("Content-Encoding"))
                ? new GZIPOutputStream(connection.getOutputStream())
                : connection.getOutputStream();

        if (callback != null) {
            callback.postConnection(connection);
        }
        return new PostConnection(connection, os);
    }

    /**
     * Error statuses make getInputStream throw, so the error body is returned instead. That stream
     * may be null when there is no error body.
     */
    public static InputStream getInputStream(HttpsURLConnection connection) {
        InputStream is;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            is = connection.getErrorStream();
        }
        return is;
    }

    public Connection get(String url, HttpsURLConnectionCallback callback) throws IOException {
        return get(url, null, callback);
    }

    public HttpRestfulClient.Connection get(String url, Map<String, String> headers, HttpsURLConnectionCallback callback) throws IOException {
        HttpsURLConnection connection = connectionFactory.get(url, headers);
        if (callback != null) {
            callback.preConnection(connection);
        }
        return createGetConnection(connection, callback);
    }

    public Connection post(String url, Map<String, String> headers, HttpsURLConnectionCallback callback) throws IOException {
        HttpsURLConnection connection = connectionFactory.post(url, headers);
        if (callback != null) {
            callback.preConnection(connection);
        }
        return createPostConnection(connection, callback);
    }

    public static abstract class Connection implements Closeable {
        final HttpsURLConnection connection;
        final InputStream is;
        final OutputStream os;

        public Connection(HttpsURLConnection connection, InputStream is, OutputStream os) {
            this.connection = connection;
            this.is = is;
            this.os = os;
        }

        /**
         * Only the HTTPS connection is disconnected here, so callers finish with is and os before
         * closing.
         */
        @Override
        public void close() throws IOException {
            connection.disconnect();
        }
    }
}
