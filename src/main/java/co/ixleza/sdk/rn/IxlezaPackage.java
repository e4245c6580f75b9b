/*
 * Plugs the native IxlezaProvider module into a React Native host. The host calls
 * createNativeModules with its application context and gets a one-element list holding a new
 * provider built on that context; createViewManagers gives an empty list, so the package adds no
 * views.
 */
package co.ixleza.sdk.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the IxlezaProvider module with React Native; it provides no view managers.
 */
public class IxlezaPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new IxlezaProvider(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
