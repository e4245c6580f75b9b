/*
 * Captures the status code and response body of a finished connection, or an error code and
 * message built elsewhere. Reading failures become status -1 with a message. isSuccessful accepts
 * codes below 300 except -1, so 204 succeeds while 304 and 404 fail.
 */
package com.aldabex.mobile.common.network;

import com.aldabex.mobile.common.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

public class NetworkResult {
    private int mStatusCode;
    private String mResponseString;

    public NetworkResult(int statusCode, String message) {
        mStatusCode = statusCode;
        mResponseString = message;
    }

    public NetworkResult(HttpRestfulClient.Connection connection) {
        // Only a stream opened here is closed here
        InputStream is = null;
        try {
            HttpsURLConnection urlConnection = connection.connection;
            mStatusCode = urlConnection.getResponseCode();
            // GET connections already carry a response stream. Otherwise the input or error stream
            // is opened here, and this sends a pending POST.
            if (connection.is != null) {
                mResponseString = IoUtils.readText(IoUtils.openReader(connection.is));
            } else {
                is = HttpRestfulClient.getInputStream(urlConnection);
                mResponseString = IoUtils.readText(IoUtils.openReader(is));
            }
        } catch (Throwable t) {
            // -1 also covers getResponseCode's own -1 for an unparseable response, so both count
            // as failure.
            mStatusCode = -1;
            mResponseString = "Could not read response body for rejected message: " + t;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getResponseString() {
        return mResponseString;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccessful() {
        return mStatusCode < 300 && mStatusCode != -1;
    }
}
