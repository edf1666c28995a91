/*
 * Gives the widget host a list factory built from the application context and the binding intent.
 */
package ir.torvator.twox.widget

import android.content.Intent
import android.widget.RemoteViewsService

class ListWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ListRemoteViewsFactory(applicationContext, intent)
    }
}
