package app.cash.paykit.core.android

import app.cash.paykit.logging.CashAppLogger

/**
 * Starts the thread. If a threading error occurs, the [logger] will log the detailed
 * [errorMessage] and the [onError] method will be invoked. By default, the [onError] method
 * does nothing meaning the error will be swallowed by the SDK.
 */
internal fun Thread.safeStart(
  errorMessage: String?,
  logger: CashAppLogger,
  onError: () -> Unit = {},
) {
  // start throws IllegalThreadStateException if this thread was already started; that is logged
  // and reported via onError, not rethrown.
  try {
    start()
  } catch (e: IllegalThreadStateException) {
    logger.logError("CashAppPay", errorMessage ?: "", e)
    onError()
  } catch (e: InterruptedException) {
    logger.logError("CashAppPay", errorMessage ?: "", e)
    onError()
  }
}
