/*
 * Defines the closed set of SDK failures, each subclass fixing a key string and whether the
 * failure counts as recoverable. The timestamp comes from System.currentTimeMillis when the error
 * is constructed, so it records creation time, not the time it is reported or logged. Subclasses
 * that take a message override the message property and pass the same value up, while NetworkError
 * and DeviceIdFetchError always carry no message.
 */
package co.ixleza.sdk

/**
 * General SDK Error class.
 */
sealed class SdkError(
    open val message: String?,
    open val timestamp: Long
) {
    /**
     * It has no message, so describeError formats it as key and date.
     */
    class NetworkError : SdkError(
        message = null,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "network"
        /**
         * NetworkError, LocationError and InstallationDateError are the three non-recoverable
         * kinds; the other six are recoverable.
         */
        override val recoverable: Boolean = false
    }

    class DeviceIdFetchError : SdkError(
        message = null,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "device_id_fetching"
        override val recoverable: Boolean = true
    }

    class DatabaseEventDeletionError(
        override val message: String?
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "database_event_deletion"
        override val recoverable: Boolean = true
    }

    class DatabaseEventUpdateError(
        override val message: String?
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "database_event_updating"
        override val recoverable: Boolean = true
    }

    class DatabaseEventCreationError(
        override val message: String?
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "database_event_creation_failed"
        override val recoverable: Boolean = true
    }

    class DatabaseFetchError(
        override val message: String?
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "database_fetching"
        override val recoverable: Boolean = true
    }

    class DatabaseConfigurationError(
        override val message: String?
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "database_configuration"
        override val recoverable: Boolean = true
    }

    /**
     * This is the only subclass whose message cannot be null.
     */
    class LocationError(
        override val message: String
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "location"
        override val recoverable: Boolean = false
    }

    class InstallationDateError(
        override val message: String?
    ) : SdkError(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key: String = "installation_date"
        override val recoverable: Boolean = false
    }

    /**
     * The key is the stable identifier that describeError and toLogRecord put into log text.
     */
    abstract val key: String
    abstract val recoverable: Boolean
}
