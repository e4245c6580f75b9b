package com.norbelor;

import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;

import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The JavaScript host's part of a React context, which can't run here: events sent to JavaScript
 * are printed and kept in {@link #events}.
 */
public class JsHost extends ReactApplicationContext {

  public final List<String> events = new ArrayList<>();
  public boolean active = true;

  public JsHost(Context context) {
    super(context);
  }

  /**
   * A host over the running MainApplication, after starting the content providers that a device
   * starts with the app's process (Robolectric leaves them to the test).
   */
  public static JsHost forApp() {
    Robolectric.setupContentProvider(FacebookInitProvider.class);
    return new JsHost(RuntimeEnvironment.getApplication());
  }

  @Override
  public boolean hasActiveCatalystInstance() {
    return active;
  }

  @Override
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
        new Class<?>[] {jsInterface}, (proxy, method, args) -> {
          String event = args[0] + (args.length > 1 && args[1] != null ? " " + args[1] : "");
          System.out.println("  JS event: " + event);
          events.add(event);
          return null;
        }));
  }
}
