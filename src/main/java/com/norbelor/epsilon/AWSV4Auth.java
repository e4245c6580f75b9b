/*
 * Builder collects credentials, region, service, method, path, headers and a JSON payload, and
 * build copies them into final fields. Each getHeaders call reads the current UTC time and builds
 * the canonical request and the string to sign. It then derives the signing key through chained
 * HMAC-SHA256 and returns the date and Authorization headers for the caller to add to its request.
 */
package com.norbelor.epsilon;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request with AWS Signature Version 4 and gives the headers that carry the signature.
 */
public class AWSV4Auth {

  private static final String ALGORITHM = "AWS4-HMAC-SHA256";

  private final String accessKey;
  private final String secretKey;
  private final String regionName;
  private final String serviceName;
  private final String httpMethodName;
  private final String canonicalURI;
  private final TreeMap<String, String> awsHeaders;
  private final String payload;

  private AWSV4Auth(Builder builder) {
    accessKey = builder.accessKey;
    secretKey = builder.secretKey;
    regionName = builder.regionName;
    serviceName = builder.serviceName;
    httpMethodName = builder.httpMethodName;
    canonicalURI = builder.canonicalURI;
    awsHeaders = builder.awsHeaders;
    // A missing payload is signed as the hash of the empty string. Otherwise the JSON's toString
    // text is signed, so the body sent must be exactly that text.
    payload = builder.payload == null ? "" : builder.payload.toString();
  }

  /**
   * A new map on every call: x-amz-date and Authorization, signed over the given headers (host
   * among them), the method, the path and the payload.
   */
  public Map<String, String> getHeaders() {
    // Both stamps come from one Date, so the date in the scope always matches x-amz-date, even
    // across midnight UTC.
    Date now = new Date();
    String amzDate = format("yyyyMMdd'T'HHmmss'Z'", now);
    String dateStamp = format("yyyyMMdd", now);

    TreeMap<String, String> signed = new TreeMap<>();
    for (Map.Entry<String, String> header : awsHeaders.entrySet()) {
      // Names are lower-cased and values trimmed, so the TreeMap sorts them by lower-cased name as
      // the canonical form needs. Two names that differ only in case collapse into one entry.
      signed.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().trim());
    }
    // Because it is put after the caller's headers, it replaces any x-amz-date they supplied.
    signed.put("x-amz-date", amzDate);
    StringBuilder canonicalHeaders = new StringBuilder();
    for (Map.Entry<String, String> header : signed.entrySet()) {
      canonicalHeaders.append(header.getKey()).append(':').append(header.getValue()).append('\n');
    }
    // For example, the headers host and x-amz-date give "host;x-amz-date".
    String signedHeaders = String.join(";", signed.keySet());

    // The empty line after the path means the query string is always signed as empty.
    // canonicalHeaders already ends in a newline, so the extra one makes the blank line the format
    // requires.
    String canonicalRequest = httpMethodName + "\n" + canonicalURI + "\n\n" + canonicalHeaders
        + "\n" + signedHeaders + "\n" + hex(sha256(payload));
    String scope = dateStamp + "/" + regionName + "/" + serviceName + "/aws4_request";
    String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n"
        + hex(sha256(canonicalRequest));

    // The key is narrowed in steps: date, then region, then service, then the fixed terminator.
    // Each step's output is the key for the next HMAC.
    byte[] key = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), dateStamp);
    key = hmac(key, regionName);
    key = hmac(key, serviceName);
    key = hmac(key, "aws4_request");
    String signature = hex(hmac(key, stringToSign));

    Map<String, String> headers = new HashMap<>();
    headers.put("x-amz-date", amzDate);
    headers.put("Authorization", ALGORITHM + " Credential=" + accessKey + "/" + scope
        + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
    return headers;
  }

  private static String format(String pattern, Date date) {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(date);
  }

  private static byte[] sha256(String text) {
    try {
      // Every Java platform must provide SHA-256, so the catch only turns a checked exception into
      // an unchecked one.
      return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] hmac(byte[] key, String data) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String hex(byte[] bytes) {
    StringBuilder text = new StringBuilder();
    for (byte b : bytes) {
      // A negative byte still prints two digits, for example (byte) -1 gives "ff", because the
      // formatter treats a byte as unsigned for hex.
      text.append(String.format("%02x", b));
    }
    return text.toString();
  }

  public static class Builder {
    private final String accessKey;
    private final String secretKey;
    private String regionName;
    private String serviceName;
    private String httpMethodName;
    private String canonicalURI;
    /**
     * This starts empty, but awsHeaders replaces it with the caller's own map. The built signer
     * then shares that map and reads it on every getHeaders call.
     */
    private TreeMap<String, String> awsHeaders = new TreeMap<>();
    private JSONObject payload;

    public Builder(String accessKey, String secretKey) {
      this.accessKey = accessKey;
      this.secretKey = secretKey;
    }

    public Builder regionName(String regionName) {
      this.regionName = regionName;
      return this;
    }

    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    public Builder httpMethodName(String httpMethodName) {
      this.httpMethodName = httpMethodName;
      return this;
    }

    public Builder canonicalURI(String canonicalURI) {
      this.canonicalURI = canonicalURI;
      return this;
    }

    public Builder awsHeaders(TreeMap<String, String> awsHeaders) {
      this.awsHeaders = awsHeaders;
      return this;
    }

    public Builder payload(JSONObject payload) {
      this.payload = payload;
      return this;
    }

    public AWSV4Auth build() {
      return new AWSV4Auth(this);
    }
  }
}
