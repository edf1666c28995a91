/*
 * Declares the coin-list HTTP endpoint and builds a Retrofit service for it, using OkHttp with
 * timeouts and logging and Gson for JSON bodies. Callers get a service from Factory, then run the
 * Call that getCoins returns.
 */
package ir.torvator.twox.network

import com.google.gson.GsonBuilder
import ir.torvator.twox.network.responseModel.coin.CoinListResponseItem
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface ApiInterface {

    @GET("api/currencies")
    fun getCoins(): Call<ArrayList<CoinListResponseItem>>

    class Factory {
        fun makeRemoteService(): ApiInterface {

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY

            // The application interceptor logs full bodies while this network interceptor logs
            // headers as sent on the wire, so each request is logged by both.
            val httpClientLogging = HttpLoggingInterceptor()
            httpClientLogging.level = HttpLoggingInterceptor.Level.HEADERS

            val httpClientBuilder = OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(httpClientLogging)
                .addInterceptor(logging)

            val gson = GsonBuilder()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("coins.api.url", "https://api.coins.example/"))
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(ApiInterface::class.java)
        }
    }
}
