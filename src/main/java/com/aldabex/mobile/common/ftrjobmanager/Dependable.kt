/*
 * A named condition, checked by a suspending call given an options map.
 */
package com.aldabex.mobile.common.ftrjobmanager

internal interface Dependable {

    val identifier: String

    suspend fun isSatisfied(options: Map<String, Any?>): Boolean
}
