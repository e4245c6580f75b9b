package com.raltetia.roktsdk

/**
 * The SDK's entry object; it holds the types a caller hands in.
 */
object Rokt {
    /**
     * The framework the host app is written in, sent with every request.
     */
    sealed class SdkFrameworkType {
        object Android : SdkFrameworkType()
        object Cordova : SdkFrameworkType()
        object Flutter : SdkFrameworkType()
        object ReactNative : SdkFrameworkType()
    }

    /**
     * Receives a placement's events; a placement may have none.
     */
    interface RoktEventCallback
}
