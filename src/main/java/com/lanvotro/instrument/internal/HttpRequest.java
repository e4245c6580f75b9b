/*
 * Collects one HTTP call through chained setters, then send runs execute on a background thread
 * through TaskRunner. execute opens the connection and applies the method, headers and body. It
 * reads the whole reply as UTF-8 and hands a Response to the callback, when one is set, even after
 * a failure.
 */
package com.lanvotro.instrument.internal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One HTTP call, made on a background thread; the callback gets the {@link Response}. */
public final class HttpRequest {
    private final String url;
    private final ValueReceiver<Response> callback;
    /**
     * Stays GET unless setMethod changes it.
     */
    private String method = "GET";
    private EventParams headers;
    private byte[] body;

    @SuppressWarnings("unchecked")
    public HttpRequest(String url, ValueReceiver callback) {
        this.url = url;
        this.callback = callback;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest setHeaders(EventParams headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    /**
     * Set every field before calling send, because execute reads the fields later on another
     * thread.
     */
    public void send() {
        TaskRunner.runInBackground(this::execute);
    }

    private void execute() {
        Response response = new Response();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, Object> h : headers.entrySet()) {
                    // Each header value is turned into text with String.valueOf, so a null value
                    // is sent as the text "null".
                    c.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
                }
            }
            if (body != null) {
                // This must come before getOutputStream. A call without a body writes no output.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            response.code = c.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null; the loop
            // below checks for that.
            try (InputStream in = response.code < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; in != null && (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                // An empty or missing stream leaves the body as an empty string.
                response.body = buf.toString(StandardCharsets.UTF_8.name());
            }
            c.disconnect();
        } catch (Exception e) {
            Logger.log("http " + url + " " + e);
        }
        // The callback runs on the background thread, not on the thread that called send.
        if (callback != null) callback.receive(response);
    }

    public static final class Response {
        public int code;
        public String body;
    }
}
