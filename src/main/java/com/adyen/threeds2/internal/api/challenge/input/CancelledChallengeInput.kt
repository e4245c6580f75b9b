package com.adyen.threeds2.internal.api.challenge.input

import codec.support.IndexCounter

internal object CancelledChallengeInput {
    /** Moves on to the next char. */
    fun advanceCounter(counter: IndexCounter, next: IndexCounter) {
        next.index = counter.index + 1
    }
}
