/*
 * Turns the callback-based permission check into a suspend call: check registers a listener that
 * resumes the coroutine with a TedPermissionResult, then starts the request.
 */
package com.gun0912.tedpermission.coroutine

import android.annotation.SuppressLint
import com.gun0912.tedpermission.PermissionBuilder
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermissionResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("StaticFieldLeak")
object TedPermission {

    fun create() = Builder()

    class Builder : PermissionBuilder<Builder>() {
        // Suspends until the listener fires; a grant resumes with a null denied list, a denial
        // with the denied permission names.
        suspend fun check() = suspendCoroutine<TedPermissionResult> { continuation ->
            setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {
                    continuation.resume(TedPermissionResult(null))
                }

                override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                    continuation.resume(TedPermissionResult(deniedPermissions))
                }

            })
            // Runs after the listener is set so the outcome reaches this continuation.
            checkPermissions()
        }
    }
}
