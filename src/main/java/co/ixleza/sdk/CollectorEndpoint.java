/*
 * Two collector environments, each pairing a lowercase name with the base URL for events; both
 * URLs end in a slash.
 */
package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public enum CollectorEndpoint {
    STAGING("staging", "https://event-collector.stg.sdk.example/"),
    PRODUCTION("production", "https://event-collector.sdk.example/");

    @NotNull
    private final String name;

    @NotNull
    private final String url;

    /**
     * Enum constructors are implicitly private, so no endpoint beyond these two can be created.
     */
    CollectorEndpoint(@NotNull String name, @NotNull String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Name of the environment
     */
    @NotNull
    public final String getName() {
        return this.name;
    }

    /**
     * Raw endpoint value for events
     */
    @NotNull
    public final String getUrl() {
        return this.url;
    }
}
