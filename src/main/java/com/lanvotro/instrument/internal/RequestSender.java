/*
 * Builds and posts event uploads and sync beacons. configure must run first. It picks the report
 * and sync base URLs from the remote config's server_config, falling back to a URL built from the
 * project id, with sync falling back to report, and stores the device header set. sendRequest and
 * sendEncodedRequest post to the report URL with a response callback, while sendBeacon and
 * handleSyncMessage post to the sync URL without one. In offline mode, sendRequest and sendBeacon
 * enqueue on the upload queue instead, and both record their payload when the queue asks.
 */
package com.lanvotro.instrument.internal;

import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestSender {

  public static String reportBaseUrl;
  public static String syncBaseUrl;
  /**
   * Stays null until configure runs, and is attached only to report posts, not to sync posts.
   */
  private static EventParams requestHeaders;

  public static void sendRequest(
      EventRequest request,
      Payload data,
      boolean disableSessionStart,
      boolean outofsession,
      ValueReceiver<String> receiver) {
    EventParams q = new EventParams();
    q.put("T", "B");
    q.put("u", request.getUserHash());
    q.put("t", request.getTabId());
    q.put("v", System.currentTimeMillis());
    q.put("z", 1);
    if (outofsession) {
      // Q=2 marks an out-of-session request; beacons use Q=1.
      q.put("Q", 2);
    }

    // Offline requests carry no hit id or cookies. The hit id is also left out when session start
    // is disabled.
    if (!Settings.offlineMode) {
      String H = request.getHitId();
      if (!disableSessionStart) q.put("H", H);
      String s = request.sessionCookie;
      if (!Utils.isEmpty(s)) q.put("s", s);
      String U = request.userCookie;
      if (!Utils.isEmpty(U)) q.put("U", U);
    }

    // The body is serialized before appendParams, which needs its length.
    byte[] body = data.toBytes();
    request.appendParams(q, data, outofsession, body.length);

    String query = Utils.toQueryString(q);
    String requestURL = reportBaseUrl + "?" + query;

    UploadQueue queue = ServiceLocator.getInstance().getUploadQueue();

    if (!Settings.offlineMode) postData(requestURL, body, receiver);
    else queue.enqueueRequest(body, query, request.getTabId(), disableSessionStart, receiver);

    if (queue.shouldRecord()) {
      queue.record(data.getRequestId());
    }
  }

  public static void configure(String projectId, String browserOverride) {
    String baseTemplate = "https://%1$s-app.metrics.example/";
    String defaultBaseUrl = String.format(baseTemplate, projectId);
    RemoteConfig rc = ServiceLocator.getInstance().getRemoteConfig();
    String reportURL = rc.getReportUrl();
    String syncURL = rc.getSyncUrl();

    reportBaseUrl = Utils.isEmpty(reportURL) ? defaultBaseUrl : reportURL;
    // With no syncURL in the config, beacons go to the same base URL as reports.
    syncBaseUrl = Utils.isEmpty(syncURL) ? reportBaseUrl : syncURL;
    DeviceInfo device = ServiceLocator.getInstance().getDeviceInfo();
    // An empty override falls back to the device model.
    String browser = Utils.isEmpty(browserOverride) ? device.getModel() : browserOverride;

    EventParams q = new EventParams();
    q.put("browser", browser);
    q.put("browserMajorVersion", device.getSafeVersion());
    q.put("deviceName", Utils.getDeviceName());
    q.put("deviceType", "Android");
    q.put("os", Build.VERSION.RELEASE);
    q.put("osType", "Android");
    q.put("qmnative", device.getPlatform());
    q.put("Content-Encoding", "deflate");

    requestHeaders = q;
  }

  public static void sendBeacon(String userHash, String dc, String message, long beaconTime) {
    EventParams q = new EventParams();
    q.put("Q", 1);
    q.put("Y", 1);
    q.put("X", dc);
    q.put("z", 1);

    q.put("v", beaconTime);
    q.put("T", "B");
    q.put("u", userHash);

    String query = Utils.toQueryString(q);
    byte[] data = Utils.toByteArray(message);

    UploadQueue queue = ServiceLocator.getInstance().getUploadQueue();

    if (!Settings.offlineMode) {
      // Beacons are posted with no response handler.
      postToSync(query, data);
    } else queue.enqueueBeacon(data, query, beaconTime);

    if (queue.shouldRecord()) {
      queue.record(message);
    }
  }

  private static void postToSync(String query, byte[] data) {
    String requestURL = syncBaseUrl + "?" + query;

    new HttpRequest(requestURL, null).setMethod("POST").setBody(data).send();
  }

  private static void postData(String requestURL, byte[] body, final ValueReceiver<String> receiver) {
    new HttpRequest(
            requestURL,
            new ValueReceiver() {
              @Override
              public final void receive(Object o) {
                HttpRequest.Response response = (HttpRequest.Response) o;
                // A null receiver is allowed, and it gets only the response body.
                if (receiver != null) receiver.receive(response.body);
              }
            })
        .setMethod("POST")
        .setHeaders(requestHeaders)
        .setBody(body)
        .send();
  }

  static void handleSyncMessage(JSONObject msg) throws JSONException {
    String query = msg.getString("q");
    String data = msg.getString("p");
    // Both the query and the Base64 payload must be non-empty, or nothing is sent.
    if (!Utils.isAnyEmpty(new String[] {data, query})) {
      postToSync(query, Base64.decode(data, Base64.DEFAULT));
    }
  }

  static void sendEncodedRequest(
      JSONObject json, String s, String U, String H, ValueReceiver<String> receiver)
      throws JSONException {
    String data = json.getString("e");
    String path = json.getString("q");

    EventParams p = new EventParams();
    if (!Utils.isEmpty(H)) p.put("H", H);
    if (!Utils.isEmpty(s)) p.put("s", s);
    if (!Utils.isEmpty(U)) p.put("U", U);

    // The session and hit ids go after an & on the stored query. With none of them, the stored
    // query is used as is.
    String query = p.size() > 0 ? path + '&' + Utils.toQueryString(p) : path;
    String requestURL = reportBaseUrl + "?" + query;

    postData(requestURL, Base64.decode(data, Base64.DEFAULT), receiver);
  }
}
