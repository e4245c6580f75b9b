/*
 * Exposes the current wall-clock time in milliseconds as a Java-static call.
 */
package com.aldabex.mobile.common

internal object CommonUtils {

  @JvmStatic
  fun systemTimeMillis(): Long = System.currentTimeMillis()
}
