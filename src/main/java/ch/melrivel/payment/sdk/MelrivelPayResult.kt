package ch.melrivel.payment.sdk

/**
 * The outcome of a payment activity.
 */
enum class MelrivelPayResult {
    TW_B_SUCCESS,
    TW_B_ERROR
}
