package com.lanvotro.instrument.internal;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the session's reports and beacons while it is offline, and sends them when it is back;
 * also keeps the ids of what was sent when recording is on.
 */
public final class UploadQueue {
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<ValueReceiver<String>> receivers = new ArrayList<>();
    private final List<JSONObject> beacons = new ArrayList<>();
    public final List<String> recorded = new ArrayList<>();
    private boolean recording;

    /** The "offline" section: "enabled" turns offline mode on, "record" keeps sent ids. */
    public void configure(JSONObject offline) {
        if (offline == null) return;
        Settings.offlineMode = offline.optBoolean("enabled", false);
        recording = offline.optBoolean("record", false);
    }

    public synchronized void enqueueRequest(byte[] body, String query, String tabId,
                                            boolean disableSessionStart, ValueReceiver<String> receiver) {
        try {
            requests.add(new JSONObject().put("e", Base64.encodeToString(body, Base64.NO_WRAP))
                .put("q", query).put("t", tabId).put("d", disableSessionStart));
            receivers.add(receiver);
        } catch (JSONException ignored) {
        }
    }

    public synchronized void enqueueBeacon(byte[] body, String query, long time) {
        try {
            beacons.add(new JSONObject().put("q", query).put("p", Base64.encodeToString(body, Base64.NO_WRAP))
                .put("v", time));
        } catch (JSONException ignored) {
        }
    }

    public synchronized int size() {
        return requests.size() + beacons.size();
    }

    /** Sends what was kept, with the session's current cookies and hit id, and empties the queue. */
    public synchronized void flush(String s, String U, String H) {
        for (int i = 0; i < requests.size(); i++) {
            try {
                JSONObject request = requests.get(i);
                // As on the direct path, a request sent with disableSessionStart carries no hit id.
                RequestSender.sendEncodedRequest(request, s, U, request.optBoolean("d") ? null : H,
                    receivers.get(i));
            } catch (JSONException ignored) {
            }
        }
        for (JSONObject beacon : beacons) {
            try {
                RequestSender.handleSyncMessage(beacon);
            } catch (JSONException ignored) {
            }
        }
        requests.clear();
        receivers.clear();
        beacons.clear();
    }

    public boolean shouldRecord() {
        return recording;
    }

    public synchronized void record(String id) {
        recorded.add(id);
    }
}
