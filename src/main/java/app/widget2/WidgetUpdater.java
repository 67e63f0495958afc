package app.widget2;

import android.content.Context;
import android.os.Build;

import app.config.WidgetScheduler;

/**
 * Provides access to the singleton instance of {@link WidgetUpdateListener}. Uses {@link WidgetJobScheduler}
 * on devices above Android M (6.0). Uses {@link WidgetScheduler} on lower API levels
 */
public class WidgetUpdater {

    public static WidgetUpdateListener instance = null;

    /**
     * Created lazily without synchronization; the application context is used so no activity is
     * held. Android versions above API 23 use WidgetJobScheduler; API 23 and below use
     * WidgetScheduler.
     */
    public static WidgetUpdateListener getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                instance = new WidgetJobScheduler(context);
            } else {
                instance = new WidgetScheduler(context, 4);
            }
        }
        return instance;
    }

}
