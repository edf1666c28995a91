/*
 * Stand-in for the AdTrace ad SDK (io.adtrace), which no registry here serves: it takes the calls
 * App makes and sends nothing.
 */
package io.adtrace.sdk

import android.content.Context

enum class LogLevel { VERBOSE }

class AdTraceConfig(context: Context, appToken: String, environment: String) {
    var logLevel: LogLevel? = null
}

object AdTrace {

    /**
     * Does nothing, unlike the real SDK, which starts tracking.
     */
    fun onCreate(config: AdTraceConfig) {}

    fun onResume() {}

    fun onPause() {}
}
