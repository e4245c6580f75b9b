/*
 * A value that can be read now or observed as a flow.
 */
package com.aldabex.mobile.common

import kotlinx.coroutines.flow.Flow

interface Listenable<T> {
    val value: T
    fun asFlow(): Flow<T>
}
