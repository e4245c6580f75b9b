/*
 * Reports the app's primary locale as a language-country tag such as "en-US", taking the first
 * entry from an ApplicationLocale that defaults to one built from the Application. If either part
 * is empty, the result is a NULL_OR_BLANK failure rather than a partial tag. The companion decodes
 * IDENTIFIER at initialisation with a 16-round Feistel-style routine. Each pair of ints forms one
 * block of two 32-bit halves, round keys come from keyWords after a per-word transform, and the
 * key array is permuted before and after each block.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.app.Application
import android.graphics.Color

import codec.support.BlockState

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.AlwaysFinishActivities
import com.adyen.threeds2.internal.util.DestroyableString

internal class Locale(
    application: Application,
    private val applicationLocale: ApplicationLocale = DefaultApplicationLocale(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        // Only the entry at position 0 is used; any further locales are ignored.
        val locale = applicationLocale.getLocales(position = 0)
        val language = locale.language
        val country = locale.country
        // A locale with language "en" but an empty country yields a failure, not "en".
        return if (language.isNotEmpty() && country.isNotEmpty()) {
            DeviceParameterResult.Success.StringValue(
                value = language + '-' + country
            )
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {
        /**
         * Eighteen words: indices 0 to 15 feed the sixteen rounds, and 16 and 17 are applied once
         * after them.
         */
        private val keyWords = intArrayOf(
            1494198781, -127853855, 985285915, -2006796338, -1196583342,
            54890358, 1449633760, 1959024360, -806826929, -241518540, -1623855191, -837806346, 957164142,
            2030414395, -2079657819, 1732542124, 693855332, 372621085
        )

        @JvmField
        val IDENTIFIER: String = decode(intArrayOf(258848388, -984113565), 4 - Color.blue(0)).intern()

        /**
         * Builds a fresh array on every call, so decode runs the transform twice, once for the
         * size and once for the copy.
         */
        private fun decodedKeyWords(): IntArray {
            val keys = keyWords
            val decoded = IntArray(keys.size)
            for (i in keys.indices) {
                decoded[i] = AlwaysFinishActivities.decodeKeyWord(keys[i])
            }
            return decoded
        }

        // Decodes an obfuscated string from pairs of encoded words using a 16-round Feistel scheme
        private fun decode(encoded: IntArray, length: Int): String {
            val state = BlockState()
            val block = CharArray(4)
            val output = CharArray(encoded.size * 2)
            val keyCount = decodedKeyWords().size
            val roundKeys = IntArray(keyCount)
            // roundKeys is the working array handed to permuteKeys before and after each block, so
            // each block sees the key order left by the previous one.
            System.arraycopy(decodedKeyWords(), 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each pass reads encoded[index] and encoded[index + 1], so the array needs an even
            // length, and a step of two makes output slots index*2 to index*2+3 follow on without
            // gaps.
            while (state.index < encoded.size) {
                val index = state.index
                val first = encoded[index]
                // Each int is split into high and low 16-bit chars, for example 0x12345678 into
                // 0x1234 and 0x5678.
                block[0] = (first shr 16).toChar()
                block[1] = first.toChar()
                block[2] = (encoded[index + 1] shr 16).toChar()
                block[3] = encoded[index + 1].toChar()
                // toChar drops the sign bits from shr, so the recombined halves equal the original
                // ints.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockState.permuteKeys(roundKeys)
                for (round in 0 until 16) {
                    // Each round XORs the left half with its round key and mixes it through
                    // roundFunction and feistelRound, and the halves then swap.
                    state.left = state.left xor roundKeys[round]
                    val mixed = OsName.feistelRound(state, BlockState.roundFunction(state.left), state, state)
                    state.left = state.right
                    state.right = mixed
                }
                val left = state.left
                val right = state.right
                // The last two keys are applied crosswise, which also undoes the swap left by the
                // final round.
                val newRight = left xor roundKeys[16]
                state.right = newRight
                val newLeft = right xor roundKeys[17]
                state.left = newLeft
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockState.permuteKeys(roundKeys)
                val position = state.index
                output[position * 2] = block[0]
                output[position * 2 + 1] = block[1]
                output[position * 2 + 2] = block[2]
                output[position * 2 + 3] = block[3]
                DestroyableString.advanceBlock(state, state)
            }
            // Only the first length chars are kept; a length above encoded.size * 2 would make the
            // String constructor throw.
            return String(output, 0, length)
        }
    }
}
