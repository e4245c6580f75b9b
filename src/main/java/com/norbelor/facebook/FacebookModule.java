/*
 * Exposes logPurchasedEvent to JavaScript, which records a purchase through a Facebook App Events
 * logger created from the module's context.
 */
package com.norbelor.facebook;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookModule extends ReactContextBaseJavaModule {
    private final AppEventsLogger logger;

    FacebookModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        logger = AppEventsLogger.newLogger(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "FacebookModule";
    }

    @ReactMethod
    public void logPurchasedEvent(String value, int quantity) {
        // value is parsed as a decimal string, for example "19.99" gives BigDecimal 19.99; a
        // non-numeric string throws NumberFormatException and null throws NullPointerException,
        // and then nothing is logged.
        Currency currency = Currency.getInstance("USD");
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, quantity);
        // Currency's string form is its ISO code, so this parameter is "USD".
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, String.valueOf(Currency.getInstance("USD")));
        logger.logPurchase(BigDecimal.valueOf(Double.valueOf(value)), currency, params);
        // A separate custom event named Purchase follows the standard purchase event, so each call
        // records two events.
        logger.logEvent("Purchase");
    }
}
