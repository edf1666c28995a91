/*
 * Wraps one registered result launcher so that each launch carries its own callback. launch stores
 * the callback, and the registered handler calls it once and then clears it, so a result that
 * comes without a new launch reaches nothing. Registration happens in the constructor, so an
 * instance has to exist before the caller starts.
 */
package ir.torvator.twox.util

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent

/**
 * An activity result launcher whose callback is given at launch time rather than at registration.
 */
class BetterActivityResult<I, O> private constructor(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<I, O>
) {

    fun interface OnActivityResult<O> {
        fun onActivityResult(result: O)
    }

    /**
     * Holds only the latest launch's callback. If a second launch happens before the first result
     * arrives, the first result goes to the newer callback and clears it.
     */
    private var onActivityResult: OnActivityResult<O>? = null
    private val launcher: ActivityResultLauncher<I> = caller.registerForActivityResult(contract) { result ->
        onActivityResult?.onActivityResult(result)
        onActivityResult = null
    }

    fun launch(input: I?, onActivityResult: OnActivityResult<O>?) {
        this.onActivityResult = onActivityResult
        launcher.launch(input)
    }

    companion object {
        // Must be called before the caller is started, as registerForActivityResult requires
        fun registerActivityForResult(caller: ActivityResultCaller): BetterActivityResult<Intent, ActivityResult> =
            BetterActivityResult(caller, ActivityResultContracts.StartActivityForResult())
    }
}
