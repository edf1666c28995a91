package ir.torvator.twox.network.appServices

import ir.torvator.twox.network.ApiInterface
import ir.torvator.twox.network.appInterfaceServices.INetworkManager
import ir.torvator.twox.network.appInterfaceServices.IRestClient
import ir.torvator.twox.network.responseUi.CoinListResponseUi

import java.io.IOException

class RetrofitRestClient(var  apiInterface: ApiInterface
, val networkManager: INetworkManager) : IRestClient {

    override fun getCoins(): CoinListResponseUi {
        // Starts as a failure with the connectivity message, which is returned unchanged when
        // offline or when the server can't be reached.
        val data = CoinListResponseUi(false,
            "لطفا اینترنت خود را بررسی نمایید")
        if (networkManager.isNetReachable()) {
            // Blocking call, so it must run off the Android main thread.
            val response = try {
                apiInterface.getCoins().execute()
            } catch (e: IOException) {
                return data
            }

            // A missing or error body becomes an empty list, never null.
            data.list = response.body() ?: ArrayList()
            data.isSuccess = response.isSuccessful
            data.message = response.message()        }
        return data
    }
}
