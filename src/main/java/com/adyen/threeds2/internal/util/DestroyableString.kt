package com.adyen.threeds2.internal.util

import codec.support.BlockState

internal object DestroyableString {
    /** Moves on to the next pair of words. */
    fun advanceBlock(state: BlockState, next: BlockState) {
        next.index = state.index + 2
    }
}
