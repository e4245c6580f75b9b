package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public interface VisitorListener {
    /**
     * The listener is given the new visitor value, typed as SdkError.
     */
    void onVisitorChanged(@NotNull SdkError visitor);
}
