/*
 * Exposes two calls to JavaScript under the module name EpsilonModule. getEpsilonData refreshes
 * the FraudForce manager and returns its blackbox string through the success callback, or the
 * exception text through the error callback. trackEpsilonAnalyticsForDeeplink turns a config map
 * and an event map into JSON, builds request headers with AWSV4Auth from the config's keys, region
 * and host, and posts the event JSON to the configured URL. The request goes through one static
 * Volley queue shared by all instances, and the response or error reaches JavaScript through the
 * callbacks.
 */
package com.norbelor.epsilon.bridge;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.iovation.mobile.android.FraudForceManager;
import com.norbelor.epsilon.AWSV4Auth;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EpsilonModule extends ReactContextBaseJavaModule {
    private static final String AUTHORIZATION_KEY = "Authorization";

    private final ReactApplicationContext myReactContext;
    // One queue for every event, started on first use: each queue runs its own dispatcher threads.
    private static RequestQueue queue;

    public EpsilonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        myReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "EpsilonModule";
    }

    @ReactMethod
    public void getEpsilonData(Callback successCallback, Callback errorCallback, String hashedEmail) {
        Log.d("CalendarModule", "Get epsilon Data");

        try {
            // Any Exception from either call goes to the error callback as its toString text, with
            // null as a second argument.
            FraudForceManager.getInstance().refresh(getReactApplicationContext());
            String result = FraudForceManager.getInstance()
                    .getBlackbox(getReactApplicationContext());
            successCallback.invoke(result, null);
        } catch (Exception e) {
            errorCallback.invoke(e.toString(), null);
        }
    }

    /**
     * Keeps only string-typed entries; numbers, booleans, maps, arrays and nulls are dropped, so
     * {"a":"x","n":1} becomes {"a":"x"}.
     */
    private JSONObject convertMapToJson(ReadableMap readableMap) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            if (readableMap.getType(key) == ReadableType.String) {
                object.put(key, readableMap.getString(key));
            }
        }

        return object;
    }

    @ReactMethod
    public void trackEpsilonAnalyticsForDeeplink(ReadableMap configMap, ReadableMap readableMap, final Callback success, final Callback errorCallback) throws JSONException {


        final JSONObject configObject = convertMapToJson(configMap);
        // accessKey, secretKey, region, url and host must each be strings in configMap; a missing
        // or non-string one is dropped by convertMapToJson, so get throws JSONException to the
        // caller before any request is made.
        String accessKey = configObject.get("accessKey").toString();
        String secretKey = configObject.get("secretKey").toString();
        String regionName = configObject.get("region").toString();
        String epsilonAWSUrl = configObject.get("url").toString();
        TreeMap<String, String> awsHeaders = new TreeMap<>();
        awsHeaders.put("host", configObject.get("host").toString());

        JSONObject requestBodyJson = convertMapToJson(readableMap);

        // The same requestBodyJson object is the payload given to the builder and the body posted
        // below, so the headers are built from the exact JSON sent.
        AWSV4Auth awsV4Auth = new AWSV4Auth.Builder(accessKey, secretKey)
                .regionName(regionName)
                .serviceName("execute-api")
                .httpMethodName("POST")
                .canonicalURI("/prod/slClickEvents") //end point
                .awsHeaders(awsHeaders) //aws header parameters
                .payload(requestBodyJson) // payload if any
                .build();

        awsV4Auth.getHeaders();

        if (queue == null) {
            queue = Volley.newRequestQueue(myReactContext);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, epsilonAWSUrl, requestBodyJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                success.invoke(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // getMessage may be null, so JavaScript can receive null here.
                errorCallback.invoke(error.getMessage());
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = awsV4Auth.getHeaders();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        queue.add(request);
    }
}
