/*
 * Launches the input's action with its code as an extra, then reduces the activity's result code
 * to success or error.
 */
package app.melrivel.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import ch.melrivel.payment.sdk.MelrivelPayResult

class MelrivelPayContract : ActivityResultContract<Input, MelrivelPayResult>() {
    override fun createIntent(context: Context, input: Input): Intent =
        Intent(input.action).putExtra("code", input.code)

    /**
     * Null means there is no shortcut, so each input starts the activity.
     */
    override fun getSynchronousResult(
        context: Context,
        input: Input
    ): SynchronousResult<MelrivelPayResult>? = null

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ) = if (resultCode == Activity.RESULT_OK)
        /**
         * Any other code, such as RESULT_CANCELED, gives the error value, and the returned intent
         * is ignored.
         */
        MelrivelPayResult.TW_B_SUCCESS else MelrivelPayResult.TW_B_ERROR
}
