/*
 * Tests the home-screen coin widget against a local MockWebServer that serves the currency list
 * and icons. The server is reached through a system property set before any widget exists. Each
 * test adds a widget through the shadow AppWidgetManager, which runs an update that fetches and
 * filters coins and sets a list adapter intent on the widget's RemoteViews. Tests pull that intent
 * out by reflection and drive ListWidgetService's factory to render rows. Koin is stopped after
 * each test.
 */
package ir.torvator.twox.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Parcel
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import com.android.internal.widget.IRemoteViewsFactory
import ir.torvator.twa.R
import ir.torvator.twox.network.appInterfaceServices.IRestClient
import ir.torvator.twox.until
import ir.torvator.twox.network.responseModel.coin.CoinListResponseItem
import ir.torvator.twox.network.responseModel.coin.MarketCategory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The coin price server is played by a local server that coins.api.url points the app at. */
@RunWith(RobolectricTestRunner::class)
class TwoXWidgetTest {

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * The currency answer, replaced per test; it is a 500 until a test sets it, and the dispatcher
     * reads it at request time.
     */
    private var coins = MockResponse().setResponseCode(500)

    @Before
    fun serve() {
        // A dispatcher rather than a queue, so repeated or concurrent requests get the current
        // answer, and icons are matched by path in any order.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/api/currencies" -> coins
                "/icons/newc.png" -> MockResponse().setBody(Buffer().write(context.resources.openRawResource(R.drawable.sol_solana).readBytes()))
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        // Set before any widget is created, so the app's fetch goes to this server.
        System.setProperty("coins.api.url", server.url("/").toString())
    }

    @After
    fun stop() {
        server.shutdown()
        // Lets the next test's application start a new Koin container.
        stopKoin()
    }

    /**
     * Builds one coin's JSON. A null price or change is written as the JSON literal null. A
     * category list always starts with a null entry before the named one, and a null category
     * makes the whole list null. The icon URL points at the lowercased symbol, so NEWC asks for
     * /icons/newc.png, which is served; any other icon path gets a 404.
     */
    private fun coin(symbol: String, category: String?, latest: Double? = 1.0, sell: Double? = 2.0, change: Double? = 0.5) =
        """{"symbol":"$symbol","name":"$symbol coin","persianName":"ارز $symbol","icon":"${server.url("/icons/${symbol.lowercase()}.png")}",
        "latestPrice":$latest,"sellPrice":$sell,"priceChangePercent":$change,"marketCategories":${category?.let { "[null,{\"name\":\"$it\"}]" }}}"""

    /**
     * Joins coin objects into a JSON array, so two coins give [a,b].
     */
    private fun answer(vararg coinsJson: String) = MockResponse().setBody(coinsJson.joinToString(",", "[", "]"))

    // Adds a widget as a home screen would, which asks TwoXWidget to update it
    private fun addWidget(vararg coinsJson: String) = addWidget(answer(*coinsJson))

    /**
     * The answer is set before the widget is created, because creating it runs the update that
     * requests coins.
     */
    private fun addWidget(answer: MockResponse): Int {
        coins = answer
        return widgets.createWidget(TwoXWidget::class.java, R.layout.two_x_widget)
    }

    /**
     * The emptyView of this ListView is wired only once an update has landed.
     */
    private fun list(id: Int) = widgets.getViewFor(id).findViewById<ListView>(R.id.listViewWidget)!!

    /**
     * Reads a private field by reflection; owner names the declaring class when it differs from
     * the runtime class.
     */
    private fun Any.field(name: String, owner: Class<*> = javaClass) = owner.getDeclaredField(name).apply { isAccessible = true }.get(this)

    // The list adapter intent in the RemoteViews the widget last got; only an AppWidgetHostView applies it
    private fun adapterIntent(id: Int): Intent? {
        val views = (widgets.field("widgetInfos") as Map<*, *>)[id]!!.field("lastRemoteViews") as RemoteViews
        // mActions is declared on RemoteViews itself, so the owner is given explicitly. The result
        // is null when no actions exist, and single fails if more than one adapter intent was set.
        val action = (views.field("mActions", RemoteViews::class.java) as List<*>?)?.single { it!!.javaClass.simpleName == "SetRemoteViewsAdapterIntent" }
        return action?.field("mIntent") as Intent?
    }

    @Test
    fun updateListsTheTrendingCoins() {
        // Worked filter: of four coins, only those with a Trending category in any letter case are
        // kept, in order, giving BTC and XRP; the DeFi coin and the null-category coin are
        // dropped.
        val id = addWidget(coin("BTC", "Trending"), coin("DOT", "DeFi"), coin("XRP", "trending"), coin("ADA", null))
        val list = list(id)
        // Waits up to five seconds for the one currency request.
        assertEquals("GET /api/currencies HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS)!!.requestLine)
        until { adapterIntent(id) != null }
        assertEquals(R.id.appwidget_text, list.emptyView.id)
        val intent = adapterIntent(id)!!
        assertEquals(ListWidgetService::class.java.name, intent.component!!.className)
        val bundle = intent.getBundleExtra("TwoX")!!
        val listed = bundle.getParcelableArrayList<CoinListResponseItem>("LIST")!!
        assertEquals(listOf("BTC", "XRP"), listed.map { it.symbol })
        assertEquals(listOf(id), bundle.getIntArray("ids")!!.toList())
    }

    @Test
    fun failedOrSingleCoinAnswersLeaveTheWidgetAsItWas() {
        // A 500 answer leaves the widget unwired, even with a valid empty list as its body.
        val failed = list(addWidget(MockResponse().setResponseCode(500).setBody("[]")))
        server.takeRequest(5, TimeUnit.SECONDS)
        val single = list(addWidget(coin("BTC", "Trending")))
        server.takeRequest(5, TimeUnit.SECONDS)
        // Nothing can be polled to prove an absence, so a short sleep gives the background update
        // time to finish.
        Thread.sleep(300)
        assertNull(failed.emptyView)
        assertNull(single.emptyView)

        // A dropped connection gives the client a failed result rather than an exception.
        coins = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        assertFalse(GlobalContext.get().get<IRestClient>().getCoins().isSuccess)
        val asked = server.requestCount
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // With no active network, the update skips the request, so the server's request count does
        // not move.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = list(addWidget(coin("BTC", "Trending"), coin("ETH", "Trending")))
        Thread.sleep(300)
        assertEquals(asked, server.requestCount)
        assertNull(offline.emptyView)
    }

    /**
     * Applies the RemoteViews into a throwaway parent so that the resulting views can be read.
     */
    private fun row(views: RemoteViews): View = views.apply(context, FrameLayout(context))

    @Test
    fun rowsShowNamePriceChangeAndIcon() {
        // Covers toman and dollar prices, falling, rising and missing change, and an icon that is
        // bundled, downloaded or missing.
        val id = addWidget(
            coin("USDT", "Trending", sell = 612345.6, change = -1.25),
            coin("BTC", "Trending", latest = 43210.5, change = 2.0),
            coin("NEWC", "Trending", change = null),
            coin("GONE", "Trending"))
        until { adapterIntent(id) != null }
        val intent = adapterIntent(id)!!
        val factory = Robolectric.buildService(ListWidgetService::class.java, intent).create().get().onGetViewFactory(intent)
        factory.onCreate()
        // The factory lists all four coins the intent carried.
        assertEquals(4, factory.count)
        // RemoteViewsFactory is called off the main thread, where Glide may block for an icon
        val rows = mutableListOf<View>()
        // join waits until every row is built, and only that thread adds to the list.
        thread { repeat(factory.count) { rows += row(factory.getViewAt(it)) } }.join()

        fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!
        assertEquals("ارز USDT\nUSDT coin", text(rows[0], R.id.name).text)
        // The first row shows the sell price in toman, rounded with grouping, so 612345.6 becomes
        // 612,346.
        assertEquals("612,346 تومان ", text(rows[0], R.id.price).text)
        assertEquals("-1.25 %", text(rows[0], R.id.change).text)
        // A negative change is red; positive and missing change are both green.
        assertEquals(Color.RED, text(rows[0], R.id.change).currentTextColor)
        // The second row shows latestPrice in dollars with grouping and two decimals, so 43210.5
        // becomes $43,210.50.
        assertEquals("$43,210.50", text(rows[1], R.id.price).text)
        assertEquals(Color.GREEN, text(rows[1], R.id.change).currentTextColor)
        assertEquals(Color.GREEN, text(rows[2], R.id.change).currentTextColor)
        val icons = rows.map { it.findViewById<ImageView>(R.id.icon)!!.drawable as BitmapDrawable? }
        // BTC's icon matches a bundled drawable.
        assertTrue(icons[1]!!.bitmap.sameAs((context.getDrawable(R.drawable.btc_bitcoin) as BitmapDrawable).bitmap))
        assertTrue(icons[2] is BitmapDrawable)
        // The 404 for GONE's icon leaves that row with no drawable.
        assertNull(icons[3])
        // Only the NEWC and GONE icons were requested from the server; the other two rows never
        // fetched theirs.
        val fetched = List(server.requestCount) { server.takeRequest().path }.filter { it.startsWith("/icons/") }
        assertEquals(listOf("/icons/newc.png", "/icons/gone.png"), fetched)
    }

    @Test
    fun aLaterUpdateShowsTheNewPrices() {
        val id = addWidget(coin("BTC", "Trending", latest = 1.0), coin("ETH", "Trending"))
        until { adapterIntent(id) != null }
        val first = adapterIntent(id)!!
        val service = Robolectric.buildService(ListWidgetService::class.java, first).create().get()
        // Bound first with the old intent, as a host already showing the widget would be.
        service.onBind(first)

        coins = answer(coin("BTC", "Trending", latest = 2.0), coin("ETH", "Trending"))
        // An update broadcast for just this id, sent directly to the widget provider class.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, TwoXWidget::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Compared by identity, so the loop waits for a new intent object, not an equal one.
        until { adapterIntent(id) !== first }
        // The host binds the service with the new adapter intent and asks for the rows
        val factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(adapterIntent(id)!!))
        assertEquals("$2.00", row(factory.getViewAt(0)).findViewById<TextView>(R.id.price)!!.text)
    }

    @Test
    fun coinsCrossToTheServiceInAParcel() {
        // The null arguments check that nulls survive the round trip.
        val coin = CoinListResponseItem("https://x/i.png", null, listOf(MarketCategory("Trending", "داغ")), "Bitcoin", "بیت کوین", -0.5, null, "BTC")
        val parcel = Parcel.obtain()
        coin.writeToParcel(parcel, 0)
        // Rewinds so that reading starts where writing began.
        parcel.setDataPosition(0)
        assertEquals(coin, CoinListResponseItem.createFromParcel(parcel))
    }
}
