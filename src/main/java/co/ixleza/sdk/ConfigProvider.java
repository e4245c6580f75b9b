package co.ixleza.sdk;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Loads and provides configuration
 */
public interface ConfigProvider {

    /**
     * Load the configuration for a page
     */
    void loadConfig(@NotNull Page page, @NotNull String sdkVersion, @NotNull Function2<? super ConnectionState, ? super Set<EventModification>, Unit> callback);

    /**
     * Fetch last fetched configuration
     */
    @NotNull
    ConnectionState getConfig();
}
