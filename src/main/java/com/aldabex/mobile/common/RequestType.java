package com.aldabex.mobile.common;

/**
 * A network request's method.
 */
public enum RequestType {
    GET,
    POST
}
