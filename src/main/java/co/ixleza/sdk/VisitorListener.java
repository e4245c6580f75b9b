package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public interface VisitorListener {
    /**
     * The listener is given each error that cannot be recovered from.
     */
    void onError(@NotNull SdkError error);
}
