/*
 * Runs either as a JUnit test or, through main, as a program whose exit code is 0 only if the test
 * passed. start walks the packages in the order MainApplication returns them. It builds
 * MainActivity once, just before the first module's methods are called, and then invokes only
 * @ReactMethod methods, in name order. call fills each parameter from argument and idles the main
 * looper so posted work runs. It then prints the result or the cause of any exception, so an
 * exception from a module method is printed instead of failing the test.
 */
package com.norbelor;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app under Robolectric: MainApplication, then MainActivity. Doing the JavaScript
 * host's part and no more, it creates the React context, builds every registered package's
 * modules and calls each module's methods once, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  public static void main(String[] args) {
    System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    System.out.println("Started " + app.getClass().getName());
    JsHost js = JsHost.forApp();
    Activity activity = null;
    for (ReactPackage reactPackage : app.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(js)) {
        // The activity is built only if some package yields a module, and then only once.
        if (activity == null) {
          activity = Robolectric.buildActivity(MainActivity.class).setup().get();
          System.out.println("Started " + activity.getClass().getName());
        }
        Method[] methods = module.getClass().getMethods();
        // Sorting by name keeps the printed output in a fixed order from run to run.
        Arrays.sort(methods, (a, b) -> a.getName().compareTo(b.getName()));
        for (Method method : methods) {
          if (method.isAnnotationPresent(ReactMethod.class)) {
            call(module, method);
          }
        }
      }
    }
  }

  private static void call(NativeModule module, Method method) {
    String name = module.getName() + "." + method.getName();
    System.out.println(name);
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      args[i] = argument(types[i], name);
    }
    try {
      Object result = method.invoke(module, args);
      // Idling the main looper runs whatever the method posted there before the result is printed.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      if (method.getReturnType() != void.class) {
        System.out.println("  returned: " + result);
      }
    } catch (Exception e) {
      // Method.invoke wraps an exception thrown by the method in InvocationTargetException, so the
      // cause is printed; the exception itself is printed when it has no cause.
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      System.out.println("  threw: " + cause);
    }
  }

  /** A plain value of each type a module method takes; callbacks and promises print. */
  private static Object argument(Class<?> type, String name) {
    if (type == Callback.class) {
      return (Callback) values -> System.out.println("  callback: " + Arrays.toString(values));
    } else if (type == Promise.class) {
      return new PromiseImpl(
          values -> System.out.println("  resolved: " + Arrays.toString(values)),
          values -> System.out.println("  rejected: " + Arrays.toString(values)));
    } else if (type == ReadableMap.class) {
      return new JavaOnlyMap();
    } else if (type == ReadableArray.class) {
      return new JavaOnlyArray();
    } else if (type == String.class) {
      // Strings get "1", while booleans and numbers get false or zero.
      return "1";
    } else if (type == boolean.class || type == Boolean.class) {
      return false;
    } else if (type == int.class || type == Integer.class) {
      return 0;
    } else if (type == double.class || type == Double.class) {
      return 0.0;
    } else if (type == float.class) {
      return 0f;
    } else if (type == long.class) {
      return 0L;
    }
    // Any other type, including the Long and Float boxes, gets null.
    return null;
  }
}
