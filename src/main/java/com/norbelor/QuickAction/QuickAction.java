/*
 * Gives JavaScript one method that installs a single dynamic launcher shortcut labelled "Give
 * Feedback". setQuickActions builds an intent for MainActivity carrying a QuickAction extra and
 * sets it as the only dynamic shortcut when ShortcutManager is available.
 */
package com.norbelor.QuickAction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norbelor.MainActivity;

import java.util.Arrays;

public class QuickAction extends ReactContextBaseJavaModule {

  public QuickAction(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  //set shortcut for android
  @ReactMethod
  public void setQuickActions() {
    Context context = getReactApplicationContext();
    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
    Intent shortcutIntent = new Intent(context, MainActivity.class);
    shortcutIntent.setAction(Intent.ACTION_VIEW); // shortcut intent must contain action.
    shortcutIntent.putExtra("QuickAction", "com.norbelor.dontRemove");
    // Without a ShortcutManager the call does nothing.
    if (shortcutManager != null) {
      // setDynamicShortcuts replaces the whole dynamic set, so repeated calls still leave exactly
      // one shortcut, with id "id1".
      shortcutManager.setDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(context, "id1")
        .setShortLabel("Give Feedback")
        .setIntent(shortcutIntent)
        .build()));
    }
  }

  @NonNull
  @Override
  public String getName() {
    // JavaScript reaches the module under this name.
    return "QuickAction";
  }
}
