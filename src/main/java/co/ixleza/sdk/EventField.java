/*
 * Maps each event field to its lowercase key string, such as TIMESTAMP to clienttimestamp and
 * DEVICE_ID to deviceid, which getValue returns.
 */
package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public enum EventField {
    NAME("name"),
    WEBSITE_ID("websiteid"),
    TIMESTAMP("clienttimestamp"),
    DEVICE_ID("deviceid"),
    PAGE_VIEW_ID("pageviewid"),
    SEQUENCE_ID("sequenceid"),
    ATTRIBUTES("attributes");

    private final String value;

    EventField(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
