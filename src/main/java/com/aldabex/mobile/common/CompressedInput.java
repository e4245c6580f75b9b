package com.aldabex.mobile.common;

/**
 * Holds the compressed string input from which readBits reads new chunks.
 */
public final class CompressedInput {
    /**
     * Only read by index; readBits never changes it.
     */
    public final String value;

    public CompressedInput(String value) {
        this.value = value;
    }
}
