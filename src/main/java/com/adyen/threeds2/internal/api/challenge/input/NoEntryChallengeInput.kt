/*
 * charCode gives a char's UTF-16 code value, so 'A' gives 65.
 */
package com.adyen.threeds2.internal.api.challenge.input

internal object NoEntryChallengeInput {
    fun charCode(value: Char): Int = value.code
}
