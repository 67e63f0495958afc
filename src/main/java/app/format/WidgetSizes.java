/*
 * Converts an app widget's reported height from dp to pixels. In portrait it uses the maximum
 * height option and in any other orientation the minimum.
 */
package app.format;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import de.talnolor.utils.AppUtils;

public class WidgetSizes {

    public static int getWidgetHeight(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        Resources resources = context.getResources();
        String heightKey = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT;

        // Bundle.getInt returns 0 when the option is missing, which gives a height of 0 pixels.
        int heightDp = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(heightKey);
        return AppUtils.dpToPx(context, heightDp);
    }
}
