/*
 * Declares the two server requests: sending a batch of events and fetching configuration for a
 * page.
 */
package co.ixleza.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApiClient {

    BaseResponse<List<String>> requestBatch(@NotNull List<Event> events);

    BaseResponse<String> requestConfig(@NotNull Page page, @NotNull String sdkVersion);
}
