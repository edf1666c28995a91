/*
 * Base for activities that inflate their layout through data binding and host a navigation graph
 * in R.id.nav_host_fragment. onCreate registers the result launcher, then performDataBinding sets
 * the content view, gets the view model from the subclass and binds it under the subclass's
 * variable id. Up navigation and menu items go to the same NavController, falling back to the
 * default handling when navigation does not consume them.
 */
package ir.torvator.twox.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import ir.torvator.twa.R
import ir.torvator.twox.util.BetterActivityResult

abstract class BaseActivity<T : ViewDataBinding, V : BaseViewModel<*>> : AppCompatActivity() {
    var viewDataBinding: T? = null
        private set
    var activityLauncher: BetterActivityResult<Intent, ActivityResult>? = null
        private set

    private var mViewModel: V? = null
    /**
     * Built lazily because the nav host exists only after setContentView has run. The graph's
     * start destination becomes the top-level destination.
     */
    val appBarConfiguration by lazy { AppBarConfiguration(findNavController(R.id.nav_host_fragment).graph) }

    abstract fun getLayoutId(): Int

    abstract fun getBindingVariable(): Int

    abstract fun getViewModel(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLauncher =
            BetterActivityResult.registerActivityForResult(this)
        performDataBinding()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // navigateUp returns false at a top-level destination, and then the default up handling
        // applies.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return item.onNavDestinationSelected(navController) || super.onOptionsItemSelected(item)
    }

    fun performDataBinding() {
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Reuses an existing view model, so a second call rebinds the same instance instead of
        // calling getViewModel again.
        mViewModel = if (mViewModel == null) getViewModel() else mViewModel
        viewDataBinding?.setVariable(getBindingVariable(), mViewModel)
        // Pushes the bound values onto the views now rather than on the next frame.
        viewDataBinding?.executePendingBindings()
    }


}
