/*
 * Opens a URL in a viewing app with an ACTION_VIEW intent started from the Application context.
 */
package ir.torvator.twox.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {

    public Application application;

    public ShareUtils(Application application) {
        this.application = application;
    }

    public void shareUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when starting an activity from a non-Activity context such as the Application.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(browserIntent);
    }

}
