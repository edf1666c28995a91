/*
 * Hosts the web app in a WebView and bridges it to native features. Page commands arrive as
 * one-shot events on the view model's pwaCommand and URL events arrive from the event bus; both
 * end up as loads or script evaluations on the same WebView. The WebView clients report loading
 * state back to the view model, route navigations through its redirect check, and ask for runtime
 * permissions before granting media or file access. SMS user consent starts on a page command, and
 * the receiver is registered only between onResume and onPause. A five-digit code from the
 * consented message is fed back to the page as a script through pwaCommand.
 */
package ir.torvator.twox.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.gun0912.tedpermission.TedPermissionResult
import com.gun0912.tedpermission.coroutine.TedPermission

import hu.akarnokd.rxjava3.android.AndroidInteropSchedulers

import io.adtrace.sdk.webbridge.AdTraceBridge
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import ir.torvator.twa.R
import ir.torvator.twox.bus.SimpleEventBus
import ir.torvator.twox.bus.event.UrlEvent
import ir.torvator.twox.databinding.FragmentMainBinding
import ir.torvator.twox.ui.base.BaseActivity
import ir.torvator.twox.ui.base.BaseFragment
import ir.torvator.twox.util.BetterActivityResult
import ir.torvator.twox.util.Event

import java.util.regex.Pattern

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainFragment : BaseFragment<FragmentMainBinding, MainViewModel>() {

    companion object

    private val CREDENTIAL_PICKER_REQUEST = 1

    private val vm: MainViewModel by viewModel()
    private val eventBus: SimpleEventBus by inject()
    /**
     * Holds the bus subscription made in onViewCreated so onDestroyView can dispose it; it is
     * reassigned each time the view is created.
     */
    private var urlEvents: Disposable? = null
    override fun getBindingVariable(): Int = 1
    override fun getLayoutId(): Int = R.layout.fragment_main
    override fun getViewModel(): MainViewModel = vm

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the lifecycle owner lets LiveData bound in the layout update while this fragment
        // is active.
        viewDataBinding?.lifecycleOwner = this
        // initWebView must run before the first loadUrl at the end of this method, so settings,
        // the ANDROID interface and both clients are in place for the first page.
        initWebView()


        viewDataBinding?.retry?.setOnClickListener {
            // Resets the view model's tokenSet flag, then reloads the start page.
            vm.tokenSet = false
            viewDataBinding?.pwa?.loadUrl("https://torvator.ir")

        }


        vm.pwaCommand.observe(viewLifecycleOwner) {
            // The block runs only when getContentIfNotHandledOrReturnNull gives a non-null string;
            // the branches below run on the UI thread because WebView calls must happen there.
            it?.getContentIfNotHandledOrReturnNull()?.let { js ->
                activity?.let { _ ->
                    requireActivity().runOnUiThread {

                        // Commands are matched in order: exact "reload" and "sms" ignoring case,
                        // then substring checks. A script containing both setItem('token' and
                        // isAndroid takes the token branch, and anything else is evaluated as
                        // JavaScript as it stands.
                        if (js.equals("reload", true)) {
                            viewDataBinding?.pwa?.loadUrl("https://torvator.ir")
                        }

                        //start reading the one-time code from sms
                        else if (js.equals("sms", true)) {
                            readSms()

                        }
                        //check is javascript from set token
                        else if (js.contains("setItem('token'")) {
                            // Runs the token script, marks isAndroid in localStorage, then reloads
                            // the start page; the reload is issued after both scripts are queued
                            // on the same WebView.
                            viewDataBinding?.pwa?.evaluateJavascript(js, null)
                            viewDataBinding?.pwa?.evaluateJavascript(
                                "javascript:localStorage.setItem('isAndroid','true');",
                                null
                            )
                            viewDataBinding?.pwa?.loadUrl("https://torvator.ir")
                        }

                        else if (js.contains("isAndroid")) {
                            viewDataBinding?.pwa?.evaluateJavascript(js, null)
                            viewDataBinding?.pwa?.loadUrl("https://torvator.ir")
                        }
                        else {
                            viewDataBinding?.pwa?.evaluateJavascript(js, null)
                        }


                    }
                }


            }
        }




        // Subscribes on the io scheduler and delivers on the main thread so loadUrl runs on the UI
        // thread. Empty URLs are ignored, and the error callback does nothing, so an error ends
        // the subscription without any other effect.
        urlEvents = eventBus.filteredObservable(UrlEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidInteropSchedulers.mainThread())
            .subscribe({
                if (it.url.isNotEmpty()) {
                    viewDataBinding?.pwa?.loadUrl(it.url)
                }
            }, {})
        // Tied to viewLifecycleOwner, so the callback is removed with the view. Back walks the
        // WebView history while it can go back; otherwise, or with no binding, the activity
        // finishes.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewDataBinding?.pwa?.let { pwa ->
                        if (pwa.canGoBack())
                            pwa.goBack()
                        else
                            activity?.finish()
                    } ?: run {
                        activity?.finish()
                    }
                }
            })


        viewDataBinding?.pwa?.loadUrl("https://torvator.ir")
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registration requires the broadcaster to hold SmsRetriever.SEND_PERMISSION. It is paired
        // with the unregister in onPause, so a consent broadcast arriving while paused is not
        // received.
        activity?.registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    override fun onPause() {
        super.onPause()
        // Must mirror onResume, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        activity?.unregisterReceiver(smsVerificationReceiver)
    }

    override fun onDestroyView() {
        // Disposing here stops bus URLs from reaching a binding that is about to go away.
        urlEvents?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the AdTrace bridge registered in initWebView.
        AdTraceBridge.unregister()
        super.onDestroy()
    }

    private fun initWebView() {
        // Settings are read through the nullable binding, so with no binding every setting is
        // skipped.
        val websettings: WebSettings? = viewDataBinding?.pwa?.settings
        websettings?.javaScriptEnabled = true
        websettings?.javaScriptCanOpenWindowsAutomatically = true
        websettings?.domStorageEnabled = true
        val appCachePath = requireActivity().applicationContext.cacheDir.absolutePath
        websettings?.apply {
            setAppCachePath(appCachePath)
            setAllowFileAccess(true)
            setAppCacheEnabled(true)

        }



        // Exposes the view model's bridge object to page scripts as the global ANDROID.
        viewDataBinding?.pwa?.addJavascriptInterface(vm.getJavascriptInterface(), "ANDROID")

        AdTraceBridge.registerAndGetInstance(activity?.application, viewDataBinding?.pwa)

        viewDataBinding?.pwa?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The activity?.let guards keep these callbacks from touching the view model once
                // the fragment has no activity.
                activity?.let {
                    vm.isLoading.value = LOADING_STATE.LOADING
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                activity?.let {
                    // An ERROR set by onReceivedError during this load is kept. FINISHED and
                    // pageLoadFinished happen only when no main-site error occurred, and ERROR is
                    // replaced only by the next onPageStarted.
                    if (vm.isLoading.value != LOADING_STATE.ERROR) {
                        vm.isLoading.value =
                            LOADING_STATE.FINISHED
                        vm.pageLoadFinished()
                    }
                }

            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Returning true blocks the navigation inside the WebView. With an activity, a URL
                // that checkRedirectUrl rejects is blocked; for example, false gives !false =
                // true. An accepted URL falls to the default, which returns false and lets the
                // WebView load it. With no activity, or if reading the request throws, navigation
                // is blocked.
                return try {
                    val uri = request.url
                    return if (activity != null) {
                        !vm.checkRedirectUrl(uri.toString()) || super.shouldOverrideUrlLoading(
                            view,
                            request
                        )
                    } else {
                        true
                    }

                } catch (e: Exception) {
                    true
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Applies the same rule for the String overload that older platform versions call.
                return if (activity != null) {
                    !vm.checkRedirectUrl(url) || super.shouldOverrideUrlLoading(view, url)
                } else {
                    true
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                activity?.let {
                    // Only errors on requests whose URL contains the site's base address mark the
                    // page as ERROR; failures of other hosts' resources leave the state alone.
                    if (request.url.toString().contains("https://torvator.ir"))
                        vm.isLoading.value = LOADING_STATE.ERROR
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {

            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
            }
        }



        viewDataBinding?.pwa?.webChromeClient = object : WebChromeClient() {

            override fun onPermissionRequest(request: PermissionRequest) {

                request.let {
                    // Only the first requested resource is inspected to decide whether this is a
                    // media capture request. If it is, the whole resource list is granted
                    // together.
                    if (it.resources.isNotEmpty()) {
                        val permission = it.resources[0]

                        if (permission.contains("VIDEO_CAPTURE")
                            ||
                            permission.contains("AUDIO_CAPTURE")
                        ) {
                            lifecycleScope.launch {
                                // checkPermissionVideo suspends until the user answers. It asks
                                // for microphone, camera and audio-settings permissions together,
                                // and any denial denies the whole request.
                                if (checkPermissionVideo().isGranted) {
                                    it.grant(it.resources)
                                } else
                                    it.deny()

                            }


                        }
                    }
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true claims the chooser, so the callback is answered later from the
                // coroutine: with the picked file via getFile, or with null when storage
                // permission is refused.
                lifecycleScope.launch {
                    if (checkPermission().isGranted)
                        getFile(filePathCallback, fileChooserParams?.createIntent())
                    else
                        filePathCallback?.onReceiveValue(null)
                }

                return true
            }



        }
    }

    /**
     * Suspends until TedPermission reports the result for read access to external storage.
     */
    private suspend fun checkPermission(): TedPermissionResult {
        return TedPermission.create().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .check()

    }

    private suspend fun checkPermissionVideo(): TedPermissionResult {
        return TedPermission.create()
            .setPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
            )
            .check()

    }

    /**
     * Launches the chooser intent through the host activity's activityLauncher and passes back at
     * most one Uri: the result's data Uri, or null when there is none. If the activity is not a
     * BaseActivity or the intent is null, it answers null right away. A missing chooser app
     * surfaces as ActivityNotFoundException and is also answered with null.
     */
    private fun getFile(uploadMsg: ValueCallback<Array<Uri>>?, createIntent: Intent?) {
        try {
            activity?.let {
                if (it is BaseActivity<*, *> && createIntent != null) {
                    it.activityLauncher?.launch(
                        createIntent,
                        BetterActivityResult.OnActivityResult { result ->
                            val dataUri = result.data?.data
                            if (dataUri != null) {
                                uploadMsg?.onReceiveValue(arrayOf(dataUri))
                            } else {
                                uploadMsg?.onReceiveValue(null)
                            }
                        }
                    )

                } else
                    uploadMsg?.onReceiveValue(null)
            }


        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            uploadMsg?.onReceiveValue(null)

        }
    }

    private fun readSms() {
        //check google play service is available or not
        context?.let {
            // Starts the SMS user consent flow only when Google Play services reports SUCCESS. The
            // null sender lets a message from any sender qualify, and the outcome arrives later as
            // the broadcast handled by smsVerificationReceiver.
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS
            ) {
                SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
            }
        }

    }

    //receives the sms user consent broadcast and passes the one-time code to the page
    private val smsVerificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras: Bundle? = intent.extras
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

                // Only SMS_RETRIEVED_ACTION with the SUCCESS status is handled; other status
                // codes, such as a timeout, are ignored.
                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // The consent intent shows the system prompt; the message text comes back
                        // in the result only if the user allows it.
                        val permissionIntent: Intent? =
                            extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)

                        try {
                            activity?.let {
                                if (it is BaseActivity<*, *>)
                                    it.activityLauncher?.launch(
                                        permissionIntent,
                                        BetterActivityResult.OnActivityResult { result ->
                                            val message =
                                                result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                                            if (!message.isNullOrEmpty()) {
                                                try {
                                                    val pattern =
                                                        Pattern.compile("\\b\\d{5}\\b") // to find code
                                                    val matcher = pattern.matcher(message) // to find code
                                                    if (matcher.find()) {
                                                        val code = matcher.group()
                                                        // The code is handed back through pwaCommand.
                                                        // Because the script matches none of the named
                                                        // commands, the observer evaluates it as it stands,
                                                        // filling the OTP input and clicking its button.
                                                        vm.pwaCommand.value = Event(
                                                            "document.getElementById(\"androidOtpInput\").value = \"" + code + "\";\n" +
                                                                    "document.getElementById(\"androidOtpBtn\").click();"
                                                        )
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        })
                            }


                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
    }


}
