package ir.torvator.twox.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews

import ir.torvator.twa.R
import ir.torvator.twox.network.appInterfaceServices.IRestClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.java.KoinJavaComponent

/**
 * Implementation of App Widget functionality.
 */
class TwoXWidget : AppWidgetProvider() {

    private val restClient: IRestClient by lazy { KoinJavaComponent.getKoin().get() }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        // Each widget id starts its own request, and each request gets the full id array.
        appWidgetIds.forEach { appWidgetId ->

            getCoinList(context, appWidgetManager, appWidgetId, appWidgetIds)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    fun getCoinList(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, appWidgetIds: IntArray) {
            // get data from api through IRestClient interface
            GlobalScope.launch {
                val response = withContext(Dispatchers.IO) {
                    restClient.getCoins()
                }

                // A failed call or fewer than two coins leaves the widget's current views
                // untouched.
                if (response.isSuccess && response.list.size > 1) {

                    // Here we setup the intent which points to the ListWidgetService
                    // which will provide the views for this collection.
                    val intent = Intent(context, ListWidgetService::class.java).apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    }

                    val bundle = Bundle().apply {
                        // Only coins with a market category named "Trending", in any case, reach
                        // the widget.
                        putParcelableArrayList("LIST", ArrayList(response.list.filter { coinListResponseItem ->
                            coinListResponseItem.marketCategories?.firstOrNull { marketCategory ->
                                marketCategory?.name.equals("Trending", true)
                            } != null
                        }))
                        putIntArray("ids", appWidgetIds)
                    }

                    intent.putExtra("TwoX", bundle)

                    // When intents are compared, the extras are ignored, so we need to embed the extras
                    // into the data so that the extras will not be ignored. The data leaves the bundle
                    // out, so the update time goes in too and each update gets a factory of its own.
                    intent.putExtra("updated", System.currentTimeMillis())
                    intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

                    val views = RemoteViews(context.packageName, R.layout.two_x_widget)
                    views.setRemoteAdapter(R.id.listViewWidget, intent)
                    // appwidget_text is shown while the list adapter has no rows.
                    views.setEmptyView(R.id.listViewWidget, R.id.appwidget_text)

                    // Call update
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                }
            }
    }
}
