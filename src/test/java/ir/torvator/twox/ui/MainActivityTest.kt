/*
 * Drives the main activity end to end in Robolectric. Each test builds the activity and reaches
 * the main fragment's binding. It then plays the page by calling the WebView's client callbacks
 * and the object registered as ANDROID. Finally it checks view visibility, loaded URLs, evaluated
 * scripts, the token repository, started activities and snackbars. RxJava's IO scheduler runs work
 * inline for every test. The Koin container that the app starts at launch is stopped after each
 * test, so the next test's launch can start it again.
 */
package ir.torvator.twox.ui

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.torvator.twa.R
import ir.torvator.twox.until
import ir.torvator.twox.databinding.FragmentMainBindingImpl
import ir.torvator.twox.repo.iRepo.ITokenRepository
import ir.torvator.twox.ui.main.MainFragment
import ir.torvator.twox.ui.main.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Keeps every script the page is given, where ShadowWebView keeps the last. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * Filled in call order and never cleared, so comparing the whole list checks both what was
     * injected and that nothing extra was.
     */
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Forwarding keeps the base shadow's record of the last script and loaded state working.
        super.evaluateJavascript(script, callback)
    }
}

/** The page's part is played by calling the WebView's clients and the ANDROID bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class MainActivityTest {

    private val home = "https://torvator.ir"
    /**
     * Expected once per successful load; it asks the page to pass its stored token back through
     * the bridge.
     */
    private val checkToken = "javascript:var token = localStorage.getItem('token');window.ANDROID.getToken(token);"
    /**
     * Expected at the end of every token sync; it marks the page's storage as running inside the
     * app.
     */
    private val isAndroid = "javascript:localStorage.setItem('isAndroid','true');"
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var binding: FragmentMainBindingImpl
    /**
     * These are getters rather than stored values, so each read sees the activity, fragment and
     * shadow of the current test's controller.
     */
    private val activity get() = controller.get()
    /**
     * Reaches the primary navigation fragment inside the nav host; the cast fails if that fragment
     * is not a MainFragment.
     */
    private val fragment get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as MainFragment
    /**
     * A RecordingWebView because of the shadows entry in Config.
     */
    private val page get() = Shadow.extract<RecordingWebView>(binding.pwa)
    /**
     * Calling this object plays the page's JavaScript calls into the app.
     */
    private val bridge get() = page.getJavascriptInterface("ANDROID") as MainViewModel.MyJavaScriptInterface
    /**
     * Resolved from Koin on every read, so it is the repository the app itself writes to.
     */
    private val tokens get() = GlobalContext.get().get<ITokenRepository>()

    @Before
    fun subscribeAtOnce() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun stopApp() {
        // Koin refuses a second start while one is running, so the next test's activity could not
        // start its own container without this.
        stopKoin()
        // Drops the scheduler override so that it does not leak into other test classes.
        RxJavaPlugins.reset()
    }

    private fun start(intent: Intent? = null) {
        // setup runs create, start, postCreate, resume and visible, so the fragment's view and
        // binding exist by the next line.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        binding = fragment.viewDataBinding as FragmentMainBindingImpl
    }

    // Plays TedPermissionActivity, which TedPermission starts to check the runtime permissions
    private fun checkPermissions(): TedPermissionActivity {
        // Drains posted tasks first so that any activity start they queue gets recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity pops the recorded intent, so each call consumes one start.
        val check = shadowOf(activity.application).nextStartedActivity
        assertEquals(TedPermissionActivity::class.java.name, check.component!!.className)
        // Built from the very intent the app sent, so it sees the same extras.
        return Robolectric.buildActivity(TedPermissionActivity::class.java, check).setup().get()
    }

    // The user denies what TedPermissionActivity asks for
    private fun TedPermissionActivity.deny() {
        val asked = shadowOf(this).lastRequestedPermission
        // Answers DENIED for each requested name, with the result array the same length as the
        // names.
        onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
    }

    /**
     * Only the URL varies; every request reports a sub-frame GET made with a gesture.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Order is mboundView2, the WebView, error, retry; in these tests mboundView2 is the view that
     * shows only while a load is running.
     */
    private fun visibility() = listOf(binding.mboundView2, binding.pwa, binding.error, binding.retry).map { it.visibility }

    @Test
    fun startShowsThePageInTheWebViewWhileLoading() {
        start()

        assertNotNull(GlobalContext.getOrNull())
        assertEquals(home, page.lastLoadedUrl)
        assertTrue(page.getJavascriptInterface("ANDROID") is MainViewModel.MyJavaScriptInterface)
        // While loading, the WebView is INVISIBLE rather than GONE, and only mboundView2 shows.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.GONE, View.GONE), visibility())
    }

    @Test
    fun loadingStatesShowProgressPageOrErrorAndRetryReloads() {
        start()
        val client = page.webViewClient
        // The shadow WebView fetches nothing and calls no client callbacks, so the test drives the
        // page lifecycle by hand.
        client.onPageStarted(binding.pwa, home, null)
        client.onPageFinished(binding.pwa, home)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE), visibility())
        assertEquals(listOf(checkToken), page.scripts)

        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        }
        // An error for a URL outside the home page does not count as a failed load; the page stays
        // visible.
        client.onReceivedError(binding.pwa, request("https://cdn.example.com/a.js"), error)
        assertEquals(View.VISIBLE, binding.pwa.visibility)

        client.onPageStarted(binding.pwa, home, null)
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.GONE, View.GONE), visibility())
        // This error's URL is under the home page, so the load counts as failed and the finish
        // shows error and retry.
        client.onReceivedError(binding.pwa, request("$home/"), error)
        client.onPageFinished(binding.pwa, home)
        assertEquals(listOf(View.GONE, View.INVISIBLE, View.VISIBLE, View.VISIBLE), visibility())
        // A failed load injects no second token-check script.
        assertEquals(1, page.scripts.size)

        bridge.getToken("first")
        until { tokens.getToken() == "first" }
        // Retry reloads the home page and re-arms the token sync, so the next getToken is stored
        // again.
        binding.retry.performClick()
        assertEquals(home, page.lastLoadedUrl)
        bridge.getToken("second")
        until { tokens.getToken() == "second" }
    }

    @Test
    fun tokenSyncStoresThePageTokenOrWritesTheStoredOne() {
        start()
        // The first token in a load is stored, and it also reveals the WebView.
        bridge.getToken("page-token")
        until { tokens.getToken() == "page-token" && binding.pwa.visibility == View.VISIBLE }
        // A second getToken in the same load is ignored, while setToken still overwrites the
        // stored token.
        bridge.getToken("ignored")
        bridge.setToken("set-token")
        until { tokens.getToken() == "set-token" }

        // Worked escape: the stored value Bearer a'b\c reaches the page as a\'b\\c. The prefix is
        // dropped, and the quote and backslash are escaped for a single-quoted JavaScript string.
        tokens.addToken("Bearer a'b\\c")
        binding.retry.performClick()
        // The page answering with the text null counts as having no token, so the stored token is
        // written in first and the Android marker second.
        bridge.getToken("null")
        until { page.scripts.isNotEmpty() }
        assertEquals(listOf("javascript:localStorage.setItem('token','a\\'b\\\\c');", isAndroid), page.scripts)
        // The token write is script injection, not a reload, so the last URL loaded is still the
        // one from the retry.
        assertEquals(home, page.lastLoadedUrl)
    }

    @Test
    fun tokenSyncWithNothingStoredMarksThePageAsAndroid() {
        start()
        // With nothing on either side, nothing is stored and only the marker script runs.
        bridge.getToken("")
        until { page.scripts == listOf(isAndroid) }
        assertNull(tokens.getToken())
    }

    @Test
    fun clipboardIsWrittenAndPastedOverTheBridge() {
        start()
        bridge.writeClipboard("copied 1")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copied 1", clipboard.primaryClip!!.getItemAt(0).text)
        // A null write leaves the clipboard as it was, so paste still returns the earlier text.
        bridge.writeClipboard(null)
        assertEquals("copied 1", bridge.pasteClick())
    }

    @Test
    fun linksWithTwoxStayAndOthersOpenOutside() {
        start()
        val client = page.webViewClient
        // A URL whose host carries the marker word stays in the WebView (false), and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(binding.pwa, request("https://app.twox.example/coins")))
        assertNull(shadowOf(activity.application).nextStartedActivity)

        assertTrue(client.shouldOverrideUrlLoading(binding.pwa, request("https://example.com/news")))
        val outside = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(Uri.parse("https://example.com/news"), outside.data)
        // Masks the flags so that other flags the app may add do not break the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, outside.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // The string overload behaves the same way, and the marker word only in the path and query
        // does not keep a link inside.
        assertTrue(client.shouldOverrideUrlLoading(binding.pwa, "https://example.com/twox?to=twox"))
        assertEquals(Uri.parse("https://example.com/twox?to=twox"), shadowOf(activity.application).nextStartedActivity.data)
    }

    @Test
    fun deepLinksLoadTheirUrlOnceAndAreCleared() {
        // The redirect parameter, URL-decoded, is the first page loaded, in place of home.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("twox://open?redirect=https%3A%2F%2Ftorvator.ir%2Fwallet")))
        assertEquals("https://torvator.ir/wallet", page.lastLoadedUrl)
        // The action is overwritten once the link is used, which is how the intent counts as
        // cleared.
        assertEquals("do_nothing", activity.intent.action)

        // A web link delivered to the running activity loads directly once the posted work runs.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.twox.example/trade?c=btc")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://m.twox.example/trade?c=btc", page.lastLoadedUrl)

        // A deep link with no redirect parameter loads nothing and keeps the previous page.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("twox://open")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://m.twox.example/trade?c=btc", page.lastLoadedUrl)
    }

    @Test
    fun backGoesBackInThePageElseFinishes() {
        start()
        // When the page has history, back goes back inside the WebView and the activity stays.
        page.setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)

        // With no history, back finishes the activity instead, and up navigation is left unhandled
        // (false).
        page.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertTrue(activity.isFinishing)
        assertFalse(activity.onSupportNavigateUp())
    }

    @Test
    fun smsConsentResultTypesTheCodeIntoThePage() {
        start()
        // A login request alone launches no consent screen; that waits for the SMS broadcast.
        bridge.loginRequested()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        // Play services sends with its permission; another app's broadcast has none
        fun smsArrives(permission: String? = SmsRetriever.SEND_PERMISSION) = activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent), permission)
        // The test expects a broadcast without the sender permission to launch nothing.
        smsArrives(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        smsArrives()
        shadowOf(Looper.getMainLooper()).idle()
        val launched = shadowOf(activity).nextStartedActivityForResult
        assertEquals(consent.action, launched.intent.action)
        // Worked parse: from this text the five digits 01234 are typed into the OTP field and its
        // button is clicked, all in one evaluated script.
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Torvator code: 01234 (valid 2 min)"))
        assertEquals(listOf("document.getElementById(\"androidOtpInput\").value = \"01234\";\n" +
            "document.getElementById(\"androidOtpBtn\").click();"), page.scripts)

        // Consent is launched again, but a message whose only number has six digits produces no
        // script, so the count stays at one.
        smsArrives()
        shadowOf(Looper.getMainLooper()).idle()
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "code 123456 is too long"))
        assertEquals(1, page.scripts.size)
    }

    @Test
    fun fileChooserHandsThePickedFileToThePage() {
        // Set up before launch because the permission flow in this test goes through
        // TedPermission.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        start()
        // Records every answer the page's callback gets, including null for a refused or empty
        // pick.
        val picked = mutableListOf<Array<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // One granted round: the chooser is shown, the permission check passes, and the content
        // picker is launched and answered with result.
        fun choose(result: Intent?) {
            // Returning true tells the WebView that the app took over the callback.
            assertTrue(page.webChromeClient.onShowFileChooser(binding.pwa, { picked += it }, params))
            checkPermissions()
            // The picker starts only after the permission check completes, so the test polls for
            // it.
            until { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val chooser = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
            shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result)
        }
        // First round: the permission is denied, so the callback gets null and no picker starts.
        assertTrue(page.webChromeClient.onShowFileChooser(binding.pwa, { picked += it }, params))
        checkPermissions().deny()
        until { picked.isNotEmpty() }
        // Granted up front, so the later checks pass while the check activity is still started.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        choose(Intent().setData(Uri.parse("content://media/images/7")))
        // A result without a data intent hands the page null.
        choose(null)
        // single also requires each non-null answer to hold exactly one URI.
        assertEquals(listOf(null, Uri.parse("content://media/images/7"), null), picked.map { it?.single() })
    }

    /**
     * Records what the app grants; deny does nothing, so a refusal shows up as an empty list.
     */
    private fun cameraRequest(granted: MutableList<Array<String>>) = object : PermissionRequest() {
        override fun getOrigin(): Uri = Uri.parse(home)
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
        override fun grant(resources: Array<String>) {
            granted += resources
        }
        override fun deny() {}
    }

    @Test
    fun cameraAndMicrophoneAreGrantedWithTheRuntimePermissions() {
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        start()
        val granted = mutableListOf<Array<String>>()
        // Without the runtime permissions, the request is left unanswered.
        page.webChromeClient.onPermissionRequest(cameraRequest(granted))
        checkPermissions()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted.isEmpty())

        // With all three permissions granted, both page resources are granted in the page's own
        // order.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        page.webChromeClient.onPermissionRequest(cameraRequest(granted))
        checkPermissions()
        until { granted.isNotEmpty() }
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted[0].toList())
    }

    private fun snackbarText(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        // Null when no snackbar is on screen.
        return activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    @Test
    fun viewModelMessagesShowOnceAsSnackbar() {
        start()
        val vm = fragment.getViewModel()
        // The text -1 is replaced by the general error string rather than shown as it is.
        vm.errorMessage.value = "-1"
        assertEquals(activity.getString(R.string.error_general), snackbarText())

        vm.successMessage.value = "Saved"
        assertEquals("Saved", snackbarText())

        // A string resource id in text form is resolved to that resource's string.
        vm.successMessage.value = R.string.retry.toString()
        assertEquals(activity.getString(R.string.retry), snackbarText())

        // Observing anew after the snackbar is clicked must show nothing, because each message has
        // already been shown once.
        fragment.removeObserveSnackBarMessage()
        (activity.findViewById<View>(com.google.android.material.R.id.snackbar_text)!!.parent.parent as View).performClick()
        fragment.observeSnackBarMessage()
        assertNull(snackbarText())
    }
}
