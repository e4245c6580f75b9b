/*
 * feistelRound returns its round argument and leaves all three states untouched.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import codec.support.BlockState

internal object OsName {
    fun feistelRound(state: BlockState, round: Int, left: BlockState, right: BlockState): Int = round
}
