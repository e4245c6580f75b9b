/*
 * decodeKeyWord returns its argument as is, so 5 gives 5.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

internal object AlwaysFinishActivities {
    fun decodeKeyWord(keyWord: Int): Int = keyWord
}
