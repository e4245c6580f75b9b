/*
 * Declares raw HTTP calls: execute sends a payload to a URL and may throw InterruptedException or
 * ExecutionException; fetchConfig passes the SDK version.
 */
package co.ixleza.sdk;

import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

public interface HttpClient {
    BaseResponse<String> execute(@NotNull URL url, @NotNull String payload) throws InterruptedException, ExecutionException;
    BaseResponse<String> fetchConfig(@NotNull URL url, @NotNull String sdkVersion);
}
