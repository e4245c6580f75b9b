/*
 * Decompresses a Brotli-encoded Okio buffer into a new buffer, returning whatever was decoded
 * before any error.
 */
package com.lanvotro.instrument.internal;

import okio.Buffer;
import okio.Okio;

import org.brotli.dec.BrotliInputStream;

public final class BrotliUtils {

  public static Buffer decompressBrotli(Buffer buffer) {
    Buffer res = new Buffer();
    try {
      res.writeAll(Okio.source(new BrotliInputStream(buffer.inputStream())));
    } catch (Throwable t) {}

    return res;
  }
}
