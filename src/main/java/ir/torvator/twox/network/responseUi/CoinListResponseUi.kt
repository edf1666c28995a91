/*
 * Carries a success flag, a message and a mutable list of coin items.
 */
package ir.torvator.twox.network.responseUi

import ir.torvator.twox.network.responseModel.coin.CoinListResponseItem

open class CoinListResponseUi(isSuccess: Boolean = false, message: String = "") :
    ResponseBaseUi(isSuccess, message) {
    var list = ArrayList<CoinListResponseItem>()
}
