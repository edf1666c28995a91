/*
 * Sets up process-wide services once, when the application process starts. It forces the light
 * theme, starts AdTrace with a verbose config, starts Koin with the app and view-model modules,
 * and initialises Hawk storage. A nested lifecycle callback forwards every activity resume and
 * pause to AdTrace, so session tracking follows whichever activity is in the foreground.
 */
package ir.torvator.twox.ui.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.orhanobut.hawk.Hawk
import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.AdTraceConfig
import io.adtrace.sdk.LogLevel
import ir.torvator.twox.di.appModule
import ir.torvator.twox.di.vmModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        val appToken = "YOUR_ADTRACE_APP_TOKEN"
        val environment: String = "production"
        var config: AdTraceConfig = AdTraceConfig(this, appToken, environment)
        config.logLevel = LogLevel.VERBOSE

        AdTrace.onCreate(config)
        // The callbacks are registered before any activity exists, so the first activity's resume
        // is forwarded too.
        this.registerActivityLifecycleCallbacks(AdTraceLifecycleCallbacks())

        // Koin starts here so that objects injected into activities and fragments can be resolved
        // before any of them is created.
        startKoin {
            androidContext(this@App)
            modules(appModule + vmModule)
        }
        Hawk.init(this)
            .build()
    }

    class AdTraceLifecycleCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            AdTrace.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            AdTrace.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
