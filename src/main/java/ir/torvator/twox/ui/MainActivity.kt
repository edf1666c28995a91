/*
 * Hosts the navigation graph and turns incoming deep links into URL events on the event bus. On
 * creation it finds the nav host fragment and hands its controller to the injected navigation
 * service. Each resume or new intent runs the intent's data through the link handler. The handler
 * then replaces the activity's intent so the same link is not posted again.
 */
package ir.torvator.twox.ui

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import ir.torvator.twa.R
import ir.torvator.twox.bus.SimpleEventBus
import ir.torvator.twox.bus.event.UrlEvent
import ir.torvator.twox.databinding.ActivityMainBinding
import ir.torvator.twox.service.iService.INavigate
import ir.torvator.twox.ui.base.BaseActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity<ActivityMainBinding, ActivityViewModel>() {

    private val vm: ActivityViewModel by viewModel()
    private val navigate: INavigate by inject()
    private val eventBus: SimpleEventBus by inject()

    override fun getBindingVariable(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getViewModel(): ActivityViewModel {
        return vm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the data binding observe live data with this activity's lifecycle.
        viewDataBinding?.lifecycleOwner = this
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        navigate.setNavController(navController)
        navController.addOnDestinationChangedListener { controller, destination, arguments ->

        }
    }

    override fun onResume() {
        super.onResume()
        handleData(intent)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleData(intent)
    }

    fun handleData(intent: Intent?) {
        val data = intent?.data
        if (data != null) {
            // The scheme match ignores case; only the redirect query value is posted, and a
            // missing redirect posts nothing.
            if ((data.scheme != null) && (data.scheme.equals("twox", ignoreCase = true))) {
                val redirect = data.getQueryParameter("redirect")


                if (redirect != null) {
                    eventBus.post(UrlEvent(redirect))
                }

            } else if ((data.host != null) && (data.host!!.contains("twox"))) {
                // Any other link whose host contains twox is posted whole as a string.
                eventBus.post(UrlEvent(data.toString()))

            }
            //prevent from multiple dispatch
            val emptyIntent = Intent()
            // Runs for every intent with data, even when nothing was posted, so later resumes find
            // no data to handle.
            emptyIntent.action = "do_nothing"
            setIntent(emptyIntent)

        }
    }


}
