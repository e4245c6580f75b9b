package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public interface PageUpdater {
    /**
     * Update method to persist a new page
     */
    void updatePage(@NotNull Page newPage);
}
