/*
 * Base for fragments that inflate a data-binding layout once, bind the subclass's view model to
 * it, and show the view model's error and success messages in a Snackbar. The view model is
 * obtained in onCreate, and the root view is inflated in onCreateView and kept for later view
 * recreations. onViewCreated binds and starts observing, and onDestroyView stops observing. Each
 * message first goes through readMessage, which turns a numeric string into a string resource, and
 * is then shown by showMessage.
 */
package ir.torvator.twox.ui.base

import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import ir.torvator.twa.R

abstract class BaseFragment<T : ViewDataBinding, V : BaseViewModel<*>> : Fragment() {
    /**
     * Kept across onDestroyView, so a fragment that returns from the back stack reuses the same
     * view and binding instead of inflating again.
     */
    private var mRootView: View? = null
    var viewDataBinding: T? = null
        private set
    private var mViewModel: V? = null
    private var snackbar: Snackbar? = null

    abstract fun getLayoutId(): Int

    abstract fun getBindingVariable(): Int

    abstract fun getViewModel(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = getViewModel()


    }

    fun observeSnackBarMessage() {
        mViewModel?.let { vm ->
            vm.errorMessage.observe(viewLifecycleOwner, {
                val realMessage = it.readMessage()
                realMessage.showMessage()
            })
            vm.successMessage.observe(viewLifecycleOwner, {
                val realMessage = it.readMessage()
                realMessage.showMessage()
            })
        }
    }

    fun removeObserveSnackBarMessage() {
        mViewModel?.let { vm ->
            vm.errorMessage.removeObservers(viewLifecycleOwner)
            vm.successMessage.removeObservers(viewLifecycleOwner)
        }
    }

    // A message made only of digits is a string resource id; -1 stands for the general error
    fun String?.readMessage(): String? {

        // Null and empty pass through unchanged; showMessage then shows an empty text for null.
        if (this.isNullOrEmpty())
            return this

        // The explicit "-1" check is needed because isDigitsOnly rejects the minus sign. For
        // example, "-1" gives the general error, and "2131820" is looked up as that resource id.
        if (this == "-1" || TextUtils.isDigitsOnly(this)) {
            return try {
                if (this.toInt() == -1) {
                    activity?.getString(R.string.error_general)
                } else {
                    activity?.getString(this.toInt())
                }

            } catch (e: Resources.NotFoundException) {
                // An id with no matching resource yields null.
                null
            }
        }
        return this

    }

    fun String?.showMessage() {
        // No Snackbar is made before the root view exists; the last one made is kept in snackbar.
        snackbar = mRootView?.let {
            Snackbar.make(
                it,
                this ?: "",
                Snackbar.LENGTH_LONG
            )
        }
        snackbar?.let { mSnackbar ->
            mSnackbar.view.setOnClickListener {
                if (mSnackbar.isShown)
                    mSnackbar.dismiss()
            }
            mSnackbar.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the first call inflates; later calls return the kept root.
        if (mRootView == null) {
            viewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            mRootView = viewDataBinding?.root
        }

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDataBinding?.setVariable(getBindingVariable(), mViewModel)
        viewDataBinding?.executePendingBindings()
        observeSnackBarMessage()
    }

    override fun onDestroyView() {
        // Paired with the observing in onViewCreated, so that each view recreation does not add
        // another pair of observers.
        removeObserveSnackBarMessage()
        super.onDestroyView()

    }
}
