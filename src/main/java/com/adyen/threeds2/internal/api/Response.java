/*
 * transformChar returns its char argument unchanged, so 'a' gives 'a'.
 */
package com.adyen.threeds2.internal.api;

public final class Response {
    public static final class Builder {
        public static char transformChar(char value) {
            return value;
        }
    }
}
