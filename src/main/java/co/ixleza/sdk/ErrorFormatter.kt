/*
 * Turns an SdkError into a log string or into an InternalErrorInfo record.
 */
package co.ixleza.sdk

fun SdkError.describeError(): String {
    val key = "key: $key"
    val message = message
    // Without a message, listOfNotNull drops it, so a NetworkError prints as braces around its key
    // and date.
    return if (message != null) "message: $message" else {
        "{" + listOfNotNull(
            key,
            message,
            "date: $timestamp"
        ).joinToString("; ") + "}"
    }
}

fun SdkError.toLogRecord(): InternalErrorInfo = InternalErrorInfo(key, message)
