/*
 * Links the main web page with the app. It holds the page's loading state, sends JavaScript to the
 * page through pwaCommand, and exposes a JavaScript bridge for clipboard, login and token calls.
 * Token sync starts when pageLoadFinished calls checkToken, which asks the page for its stored
 * token and has it call back window.ANDROID.getToken. getToken acts once: if the page token is
 * empty or "null", writeToken pushes the stored token into the page; otherwise the page's token is
 * saved through the repository and loading is marked finished.
 */
package ir.torvator.twox.ui.main

import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.torvator.twox.repo.iRepo.ITokenRepository
import ir.torvator.twox.ui.base.BaseViewModel
import ir.torvator.twox.util.Event
import ir.torvator.twox.util.MyClipboardManager
import ir.torvator.twox.util.ShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(val tokenRepository: ITokenRepository, private val shareUtils: ShareUtils, private val clipboardManager: MyClipboardManager) :
    BaseViewModel<Any>() {

    companion object

    /**
     * Set after the first getToken call, so later page loads do not repeat the exchange.
     */
    var tokenSet = false

    var isLoading = MutableLiveData<LOADING_STATE>(LOADING_STATE.LOADING)

    fun getJavascriptInterface(): MyJavaScriptInterface {
        return MyJavaScriptInterface()
    }

    val pwaCommand = MutableLiveData<Event<String>>()
    private val clipboard = MutableLiveData<Event<String>>()


    fun pageLoadFinished() {
        checkToken()
    }

    /**
     * The page calls these methods on a WebView background thread, which is why they post values
     * instead of setting them.
     */
    inner class MyJavaScriptInterface {
        @JavascriptInterface
        fun writeClipboard(text: String?) {
            text?.let {
                clipboardManager.writeToClipboard(it)
            }
        }

        @JavascriptInterface
        fun pasteClick(): String? {
            return clipboardManager.pasteClipboard()
        }

        @JavascriptInterface
        fun setToken(token: String?) {
            storeToken(token)
        }

        @JavascriptInterface
        fun loginRequested() {
            pwaCommand.postValue(Event("sms"))
        }

        @JavascriptInterface
        fun getToken(token: String?) {
            if (tokenSet)
                return
            // Both an empty value and the text "null" count as no token.
            if (TextUtils.isEmpty(token) || token.equals("null", ignoreCase = true)) {
                writeToken()
            } else {
                storeToken(token)
                isLoading.postValue(LOADING_STATE.FINISHED)
            }
            tokenSet = true
        }

        @JavascriptInterface
        fun pageNotLoaded() {
        }
    }

    // Hands the stored token to the page's localStorage, or marks the page as running inside the app
    fun writeToken() {
        val key = "token"
        // Strips a "Bearer " or "bearer " prefix, so "Bearer abc" becomes "abc".
        val token = tokenRepository.getToken()?.replace("Bearer ", "")?.replace("bearer ", "")
        if (!token.isNullOrEmpty()) {
            // Backslashes are doubled before quotes are escaped, so the token stays inside the
            // single-quoted JavaScript string. In the reverse order, the backslash added before a
            // quote would be doubled as well. For example, a'b becomes a\'b.
            val escapedToken = token.replace("\\", "\\\\").replace("'", "\\'")
            pwaCommand.postValue(Event("javascript:localStorage.setItem('$key','$escapedToken');"))
        } else
            pwaCommand.postValue(Event("javascript:localStorage.setItem('isAndroid','true');"))
    }


    fun checkToken() {
        // Sets value directly, so this must be called on the main thread.
        pwaCommand.value = Event("javascript:var token = localStorage.getItem('token');window.ANDROID.getToken(token);")
    }

    fun checkRedirectUrl(url: String): Boolean {
        var rightPath = true
        // Any URL whose host does not contain "twox" (case-insensitive) goes to shareUtils and
        // returns false; a URL with no host does the same.
        if (Uri.parse(url).host?.contains("twox", true) != true) {
            shareUtils.shareUrl(url)
            rightPath = false
        }
        return rightPath
    }

    fun storeToken(token: String?) {
        // Skips null, empty and "null". The write runs on the IO dispatcher inside viewModelScope,
        // so it is cancelled if the view model is cleared first.
        if (!token.isNullOrEmpty() && !token.equals("null", true)) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    tokenRepository.addToken(token)
                }
            }
        }
    }


}
