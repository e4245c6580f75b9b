/*
 * A JSONObject that carries the keys l, w, p and c. It is built from a JSON string stored as a
 * view tag or from rn_-prefixed fields of another object. The tag stored under Settings.viewTagKey
 * holds either JSON starting with "{" or plain text: fromViewTag handles the first case and
 * textFromViewTag the second. writeTo copies the keys onto a TouchTarget as rn- attributes, and
 * matches compares two payloads.
 */
package com.lanvotro.instrument.internal;

import android.view.View;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class RnJsonPayload extends JSONObject {

	enum PayloadKey {
		l,
		w,
		p,
		c
	}

	private RnJsonPayload() {
		super();
	}

	private RnJsonPayload(@NonNull String json) throws JSONException {
		super(json);
	}

	/**
	 * Returns null when the tag key is 0, the tag is not a String, the text does not start with
	 * "{", or parsing fails.
	 */
	public static RnJsonPayload fromViewTag(View v) {
		String data = "";
		int tagKey = Settings.viewTagKey;
		if (tagKey != 0) {
			Object value = v.getTag(tagKey);
			if (value instanceof String) {
				data = (String) value;
			}
		}
		if (!Utils.isEmpty(data) && data.startsWith("{")) {
			try {
				return new RnJsonPayload(data);
			} catch (Throwable t) {
				// ignored
			}
		}
		return null;
	}

	/**
	 * Returns null unless at least one rn_ field is non-empty. For example, {"rn_l":"A","rn_c":""}
	 * yields {"l":"A"}, and the empty c is skipped.
	 */
	public static RnJsonPayload fromJson(JSONObject json) {
		RnJsonPayload payload = null;
		try {
			for (PayloadKey key : PayloadKey.values()) {
				String value = json.optString("rn_" + key.name());
				if (!Utils.isEmpty(value)) {
					if (payload == null) {
						payload = new RnJsonPayload();
					}
					payload.put(key.name(), value);
				}
			}
		} catch (Throwable t) {
			// Exception ignored
		}
		return payload;
	}

	public static String textFromViewTag(View v) {
		String data = "";
		int tagKey = Settings.viewTagKey;
		if (tagKey != 0) {
			Object value = v.getTag(tagKey);
			if (value instanceof String) {
				data = (String) value;
			}
		}
		// JSON-looking tags return "" here because fromViewTag handles them.
		return Utils.isEmpty(data) || data.startsWith("{") ? "" : data;
	}

	/**
	 * Every key is written, and a missing key gives an empty-string attribute because optString
	 * returns "" for absent keys.
	 */
	public final void writeTo(TouchTarget touchTarget) {
		for (PayloadKey key : PayloadKey.values()) {
			String name = key.name();
			String value = optString(name);
			touchTarget.addAttribute("rn-" + name, value);
		}
	}

	/**
	 * Only keys that are non-empty in this payload are compared, so extra keys in other are
	 * ignored. For example, {"l":"A"} matches {"l":"A","w":"B"}, and an empty payload matches any
	 * non-null other.
	 */
	public final boolean matches(RnJsonPayload other) {
		boolean match = other != null;
		if (match) {
			for (PayloadKey key : PayloadKey.values()) {
				String value = optString(key.name());
				if (!Utils.isEmpty(value)) {
					match = value.equals(other.optString(key.name()));
					if (!match) {
						break;
					}
				}
			}
		}
		return match;
	}
}
