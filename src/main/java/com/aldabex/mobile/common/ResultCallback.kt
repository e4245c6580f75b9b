/*
 * A single-method callback that receives one value of type T and can be written as a Kotlin
 * lambda.
 */
package com.aldabex.mobile.common

fun interface ResultCallback<T> {
    fun onCallback(value: T)
}
