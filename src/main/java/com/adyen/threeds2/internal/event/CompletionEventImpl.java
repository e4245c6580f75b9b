package com.adyen.threeds2.internal.event;

import decoder.state.CursorState;

public final class CompletionEventImpl {
    /** Moves on to the next char. */
    public static void advance(CursorState cursor, CursorState next) {
        next.position = cursor.position + 1;
    }
}
