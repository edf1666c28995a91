/*
 * Reports whether the device's active network is connected; when there is no active network at
 * all, the answer is false.
 */
package ir.torvator.twox.network.networkUtils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
