/*
 * Reads the exit-called flag from the given preferences, falling back to parsing a string when the
 * stored entry is not a boolean.
 */
package com.norbelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.childrensplace.tcpmobileapp.R;

public class CommonUtils {

    public static boolean getIsExitCalledFromSharedPreference(SharedPreferences customSharedPref,
                                                              Context context) {
        boolean result = false;
        try {
            try {
                result = customSharedPref.getBoolean(context.getString(R.string.isExitCalled), false);
            } catch (ClassCastException e) {
                // The flag may be stored as a string; parse it instead
                String value = customSharedPref.getString(context.getString(R.string.isExitCalled), "false");
                // parseBoolean is true only for "true" in any letter case; "1" or "yes" give
                // false.
                result = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
