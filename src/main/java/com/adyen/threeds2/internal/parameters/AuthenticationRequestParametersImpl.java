/*
 * mixChar returns value whatever key is, so ('b', 'z') gives 'b'.
 */
package com.adyen.threeds2.internal.parameters;

public final class AuthenticationRequestParametersImpl {
    public static char mixChar(char value, char key) {
        return value;
    }
}
