package com.lanvotro.instrument.internal;

import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class WebViewProviderHook {

  public interface WebViewCallback {
    void onWebViewCreated(WebView webView);
  }

  // Wraps a WebView's provider so the callback fires once the provider's init has run.
  private static Object wrapProvider(Object originalProvider, WebView webView, WebViewCallback callback) {
    try {
      Class<?> webViewProviderClass = Class.forName("android.webkit.WebViewProvider");
      if (!webViewProviderClass.isAssignableFrom(originalProvider.getClass())) return originalProvider;
      // Forwards every call to the real provider; the callback runs only after init returns.
      InvocationHandler ih = (proxy, method, args) -> {
        Object result;
        try {
          result = method.invoke(originalProvider, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        if (method.getName().equals("init")) {
          try {
            Field f = WebView.class.getDeclaredField("mProvider");
            f.setAccessible(true);
            // Puts the real provider back into the WebView after init. From then on calls skip the
            // proxy, so the callback fires at most once per WebView. If this fails, the callback
            // still runs.
            f.set(webView, originalProvider);
            f.setAccessible(false);
          } catch (Exception e) {
          }
          // Any exception from the callback propagates out of init to the caller.
          callback.onWebViewCreated(webView);
        }
        return result;
      };

      // Any failure hands back the unwrapped provider, so the WebView still works without the
      // callback.
      return Proxy.newProxyInstance(
              webViewProviderClass.getClassLoader(),
              new Class[]{webViewProviderClass},
              ih
      );
    } catch (Throwable e) {
      return originalProvider;
    }
  }

  // Replaces WebViewFactory's cached provider with a proxy that wraps the provider of each created WebView.
  public static void hookWebViewFactory(WebViewCallback callbackOwner) {
    WebViewCallback wrapCallback = callbackOwner;
    try {
      Class<?> webViewFactoryClz = Class.forName("android.webkit.WebViewFactory");
      Method getProviderClassMethod = webViewFactoryClz.getDeclaredMethod("getProvider");
      getProviderClassMethod.setAccessible(true);
      Object originalWebViewProvider = getProviderClassMethod.invoke(null);
      // With no provider there is nothing to wrap, and the factory stays unhooked.
      if (originalWebViewProvider == null) return;

      InvocationHandler ih = (proxy, method, args) -> {
        Object result;
        try {
          result = method.invoke(originalWebViewProvider, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        if (method.getName().equals("createWebView") && result != null) {
          // The first argument of createWebView is taken as the WebView to watch. Other results
          // are returned as they are.
          if (args[0] instanceof WebView) {
            result = wrapProvider(result, (WebView) args[0], wrapCallback);
          }
        }
        return result;
      };

      Class<?> webViewProviderFactoryClz = Class.forName("android.webkit.WebViewFactoryProvider");
      Object factoryProviderInstance = Proxy.newProxyInstance(
              webViewProviderFactoryClz.getClassLoader(),
              new Class[]{webViewProviderFactoryClz},
              ih
      );

      Field sProviderInstanceField = webViewFactoryClz.getDeclaredField("sProviderInstance");
      sProviderInstanceField.setAccessible(true);
      // sProviderInstance is static, so the target argument is ignored. Later WebViewFactory
      // lookups return the proxy.
      sProviderInstanceField.set("sProviderInstance", factoryProviderInstance);
    } catch (Throwable e) {
    }
  }
}
