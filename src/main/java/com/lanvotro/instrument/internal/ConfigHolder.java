/*
 * Supplies callers with the current RemoteConfig through one accessor.
 */
package com.lanvotro.instrument.internal;

public interface ConfigHolder {
    RemoteConfig getConfig();
}
