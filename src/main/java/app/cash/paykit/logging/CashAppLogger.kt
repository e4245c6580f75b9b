package app.cash.paykit.logging

/**
 * Receives the SDK's error reports.
 */
interface CashAppLogger {
  fun logError(tag: String, msg: String, throwable: Throwable? = null)
}
