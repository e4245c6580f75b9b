/*
 * A request body that serializes itself to bytes and reports its request id.
 */
package com.lanvotro.instrument.internal;

public interface Payload {
  byte[] toBytes();

  String getRequestId();
}
