/*
 * Gives every view model an error channel and a success channel, which BaseFragment observes and
 * shows in a Snackbar.
 */
package ir.torvator.twox.ui.base

import androidx.lifecycle.ViewModel
import ir.torvator.twox.util.SingleLiveEvent

abstract class BaseViewModel<N> : ViewModel() {

    val errorMessage: SingleLiveEvent<String> = SingleLiveEvent()
    val successMessage: SingleLiveEvent<String> = SingleLiveEvent()


}
