/*
 * Stand-in for com.github.akarnokd:rxjava3-android-interop, which no registry here serves: hands on
 * to rxandroid's main-thread scheduler.
 */
package hu.akarnokd.rxjava3.android

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

object AndroidInteropSchedulers {

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
