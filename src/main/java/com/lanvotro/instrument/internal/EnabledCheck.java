/*
 * One-method query returning whether the implementer is currently enabled.
 */
package com.lanvotro.instrument.internal;

public interface EnabledCheck {
    boolean isEnabled();
}
