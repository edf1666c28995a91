/*
 * Supplies the rows of a collection widget's list from data passed in its intent rather than
 * fetched here. onCreate reads the coin list and widget ids from the "TwoX" bundle and fixes the
 * row count, and getViewAt builds each row from that list by position. onDataSetChanged does
 * nothing, so rows change only when a factory runs onCreate again. Each row shows names, a price,
 * a colored change percent and an icon that is a bundled drawable for known symbols or is
 * otherwise downloaded synchronously with Glide.
 */
package ir.torvator.twox.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.bumptech.glide.Glide

import ir.torvator.twa.R
import ir.torvator.twox.network.appInterfaceServices.IRestClient
import ir.torvator.twox.network.responseModel.coin.CoinListResponseItem
import ir.torvator.twox.util.ViewUtil

import java.util.ArrayList
import java.util.Locale

import org.koin.java.KoinJavaComponent

class ListRemoteViewsFactory(private val context: Context, private val intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Holds the value getCount returns; onCreate replaces it with the list size.
     */
    private var mCount: Int = 1
    private val restClient: IRestClient = KoinJavaComponent.getKoin().get()
    private lateinit var widgetIds: IntArray
    private lateinit var widgetItems: ArrayList<CoinListResponseItem>

    override fun onCreate() {

        // A missing bundle or key falls back to an empty array or list, so the count becomes zero
        // and no rows are requested.
        val bundle = intent.getBundleExtra("TwoX")
        widgetIds = bundle?.getIntArray("ids") ?: intArrayOf()
        widgetItems = bundle?.getParcelableArrayList("LIST") ?: arrayListOf()
        mCount = widgetItems.size
    }

    override fun onDataSetChanged() {
    }

    override fun onDestroy() {
        // Drops the held items when the host tears the factory down.
        widgetItems.clear()
    }

    override fun getCount(): Int {
        return mCount
    }

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_item)

        // The two names go on separate lines; a null name is printed by the string template as the
        // text "null".
        views.setTextViewText(R.id.name,
            "${widgetItems[position].persianName}\n${widgetItems[position].name}")

        widgetItems[position].let { item->

            if (item.symbol.equals("USDT", true)) {
                // USDT shows its sell price as grouped whole digits followed by the Persian label,
                // while other coins show their latest price in US-dollar format, such as 0.25 as
                // "$0.25".
                views.setTextViewText(R.id.price, "${ViewUtil.priceFormatterPer(item.sellPrice)} تومان ")
            } else {
                views.setTextViewText(R.id.price, ViewUtil.priceFormatter(item.latestPrice))
            }

            views.setTextViewText(R.id.change, "${item.priceChangePercent} %")
            // A null percent fails this check and is shown green, as is 0.0; -1.5 turns red.
            if (item.priceChangePercent?.let { it < 0.0 } == true)
                views.setTextColor(R.id.change, Color.RED)
            else
                views.setTextColor(R.id.change, Color.GREEN)
        }

        // One handler covers both icon paths, so any failure leaves the layout's default icon and
        // the row is still returned.
        try {

            val iconRes = getIconRes(symbol = widgetItems[position].symbol)
            if (iconRes != null) {

                views.setImageViewResource(R.id.icon, iconRes)
            }
            else {

                // get() blocks this thread until a 160 by 160 bitmap arrives or an exception is
                // thrown.
                val bmp: Bitmap? = Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(widgetItems[position].icon)
                    .submit(
                        160, 160
                    )
                    .get()

                bmp?.let {
                    views.setImageViewBitmap(R.id.icon, it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return views
    }

    override fun getLoadingView(): RemoteViews? {
        // Returning null lets the host use its default loading view.
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        // Positions serve as ids, so a row's id is just its place in the list.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Matching is case-insensitive, so "BTC" and "btc" give the same drawable; null or unlisted
     * symbols return null and send getViewAt to the download path.
     */
    fun getIconRes(symbol: String?): Int? = when (symbol?.lowercase(Locale.ROOT)) {

        "btc" -> R.drawable.btc_bitcoin
        "xrp" -> R.drawable.xrp_ripple
        "eth" -> R.drawable.eth_ethereum
        "trx" -> R.drawable.trx_tron
        "avax" -> R.drawable.avax_avalanche
        "atom" -> R.drawable.atom_cosmos
        "near" -> R.drawable.near_nearprotocol
        "ada" -> R.drawable.ada_cardano
        "ape" -> R.drawable.ape_apecoin
        "axs" -> R.drawable.axs_axieinfinity
        "bnb" -> R.drawable.bnb_bnb
        "busd" -> R.drawable.busd_busd
        "dot" -> R.drawable.dot_polkadot
        "doge" -> R.drawable.doge_dogecoin
        "shib" -> R.drawable.shib_shibainu
        "link" -> R.drawable.link_chainlink
        "sand" -> R.drawable.sand_thesandbox
        "mana" -> R.drawable.mana_decentraland
        "uni" -> R.drawable.uni_uniswap
        "vet" -> R.drawable.vet_vechain
        "xlm" -> R.drawable.xlm_stellarlumens
        "algo" -> R.drawable.algo_algorand
        "xtz" -> R.drawable.xtz_tezos
        "iost" -> R.drawable.iost_iost
        "usdc" -> R.drawable.usdc_usdcoin
        "tusd" -> R.drawable.tusd_trueusd
        "sol" -> R.drawable.sol_solana
        "usdt" -> R.drawable.usdt_tether
        "matic" -> R.drawable.matic_polygon

        else -> null
    }
}
