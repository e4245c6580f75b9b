/*
 * Shared cursor for LZString.readBits: input position, bit mask, current 6-bit chunk.
 */
package com.aldabex.mobile.common;

public final class BitReaderState {
    public int readIndex;
    public int bitMask;
    public char currentChunk;
}
