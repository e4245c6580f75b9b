package co.ixleza.sdk;

/**
 * Whether the SDK was initialized in debug mode.
 */
public final class DebugSettings {

    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}
