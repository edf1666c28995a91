/*
 * Hides whether the network is reachable behind one boolean check.
 */
package ir.torvator.twox.network.appInterfaceServices

interface INetworkManager {
    fun isNetReachable(): Boolean

}
