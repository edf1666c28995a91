/*
 * Answers the reachability check by delegating to NetworkUtils with the held Android Context.
 */
package ir.torvator.twox.network.networkUtils

import android.content.Context
import ir.torvator.twox.network.appInterfaceServices.INetworkManager

class NetworkManager (var context: Context) : INetworkManager {

    override fun isNetReachable(): Boolean {
        return NetworkUtils.isNetworkConnected(context)
    }

}
