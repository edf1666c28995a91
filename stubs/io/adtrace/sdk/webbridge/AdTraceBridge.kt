/*
 * Stand-in for the AdTrace web bridge (io.adtrace), which no registry here serves: it adds nothing
 * to the WebView and sends nothing.
 */
package io.adtrace.sdk.webbridge

import android.app.Application
import android.webkit.WebView

object AdTraceBridge {

    /**
     * Adds no JavaScript interface to the WebView, unlike the real bridge.
     */
    fun registerAndGetInstance(application: Application?, webView: WebView?): AdTraceBridge = this

    fun unregister() {}
}
