/*
 * Holds the code and the intent action used when the payment activity is launched.
 */
package app.melrivel.payment

data class Input(val code: String, val action: String)
