/*
 * Fetches the coin list and returns a UI-facing result directly.
 */
package ir.torvator.twox.network.appInterfaceServices

import ir.torvator.twox.network.responseUi.CoinListResponseUi

interface IRestClient {

    fun getCoins(): CoinListResponseUi

}
