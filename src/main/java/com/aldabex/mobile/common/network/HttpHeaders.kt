/*
 * Gives a map of header names to values its own type.
 */
package com.aldabex.mobile.common.network

@JvmInline
value class HttpHeaders(val value: Map<String, String>)
