package com.norbelor.vibes;

import android.app.Application;
import android.content.Intent;

import com.norbelor.MainActivity;

/** Brings the app to the front for beacon and push events. */
public class VibesAppHelper {

  private final Application application;

  public VibesAppHelper(Application application) {
    this.application = application;
  }

  public void invokeApp() {
    Intent intent = new Intent(application, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    application.startActivity(intent);
  }
}
