/*
 * Converts React Native bridge maps and arrays into org.json objects, recursing through nested
 * maps and arrays, and sends named events with a payload to JavaScript listeners.
 */
package com.aldabex.mobile.reactnative;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNUtil {

    /**
     * Converts a {@link ReadableMap} recursively into a JSONObject
     *
     * @param map Map to convert
     * @return the converted object, or null if the map is null or empty
     */
    public static JSONObject readableMapToJson(ReadableMap map) {
        JSONObject object = new JSONObject();

        if(map == null) return null;

        ReadableMapKeySetIterator iterator = map.keySetIterator();
        // An empty map yields null rather than an empty JSONObject, as a null map does; this holds
        // for nested maps too, since they go through this same method.
        if (!iterator.hasNextKey()) {
            return null;
        }

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = map.getType(key);
            // A JSONException for one key, such as a non-finite number, drops only that key and
            // the loop goes on with the rest.
            try {
                switch (readableType) {
                    case Null:
                        object.put(key, null);
                        break;
                    case Boolean:
                        object.put(key, map.getBoolean(key));
                        break;
                    // Every number is read as a double, so an integer like 3 is stored as 3.0.
                    case Number:
                        object.put(key, map.getDouble(key));
                        break;
                    case String:
                        object.put(key, map.getString(key));
                        break;
                    case Map:
                        object.put(key, readableMapToJson(map.getMap(key)));
                        break;
                    case Array:
                        // If converting the array throws, the catch below skips this whole key.
                        object.put(key, convertArrayToJson(map.getArray(key)));
                        break;
                }
            }catch (JSONException e){
                //ignore
            }
        }

        return object;
    }

    /**
     * Converts a {@link ReadableArray} recursively into a JSONArray
     *
     * @param array The array to convert
     */
    private static JSONArray convertArrayToJson(ReadableArray array) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                // Null elements are skipped, so an array [1, null, 2] converts to [1.0, 2.0] and
                // later indices shift down.
                case Null:
                    break;
                case Boolean:
                    jsonArray.put(array.getBoolean(i));
                    break;
                case Number:
                    jsonArray.put(array.getDouble(i));
                    break;
                case String:
                    jsonArray.put(array.getString(i));
                    break;
                case Map:
                    // Map elements reuse the map conversion, so an empty map element becomes null.
                    jsonArray.put((readableMapToJson(array.getMap(i))));
                    break;
                case Array:
                    jsonArray.put(convertArrayToJson(array.getArray(i)));
                    break;
            }
        }

        return jsonArray;
    }

    /**
     * Delivers the event through the device event emitter module, so JavaScript code subscribed to
     * eventName receives the payload.
     */
    public static void emitEvent(ReactContext reactContext, String eventName, WritableMap payload) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, payload);
    }
}
