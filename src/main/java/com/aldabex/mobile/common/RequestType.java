package com.aldabex.mobile.common;

/**
 * A network request's method; NetworkHelper sends ordinal 1 as POST.
 */
public enum RequestType {
    GET,
    POST
}
