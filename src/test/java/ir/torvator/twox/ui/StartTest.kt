package ir.torvator.twox.ui

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import ir.torvator.twa.R
import ir.torvator.twox.databinding.FragmentMainBindingImpl
import ir.torvator.twox.ui.main.MainFragment
import ir.torvator.twox.ui.main.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun startShowsThePageInTheWebViewWhileLoading() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertNotNull(GlobalContext.getOrNull())
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val fragment = navHost.childFragmentManager.primaryNavigationFragment as MainFragment
        val binding = fragment.viewDataBinding as FragmentMainBindingImpl
        assertEquals("https://torvator.ir", shadowOf(binding.pwa).lastLoadedUrl)
        assertTrue(shadowOf(binding.pwa).getJavascriptInterface("ANDROID") is MainViewModel.MyJavaScriptInterface)
        assertEquals(View.VISIBLE, binding.mboundView2.visibility)
        assertEquals(View.INVISIBLE, binding.pwa.visibility)
    }
}
