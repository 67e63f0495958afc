/*
 * Posts a plain alarm-style notification from the intent's title, text and optional long-text
 * extras, with no scheduler or storage work. When a RECONKEY extra is present, tapping opens an
 * app activity. The ID extra selects the notification slot, so a repeated id replaces the earlier
 * notification.
 */
package app.util3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;

import app.format.InterAppUriBuilder;

import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
public class DefaultAlertReceiver implements NotificationReceiver {

    @Override
    public void handle(Context context, Intent intent) {
        int priority;

        Builder builder;

        builder = new Builder(context, "de.talnolor.android.basis.notification.standardchannel");
        builder.setSmallIcon(R.drawable.haf_push_info_icon);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"));
        builder.setContentText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT"));
        builder.setCategory(Notification.CATEGORY_ALARM);
        // PRIORITY_MAX with CATEGORY_ALARM only affects older Android versions. On newer ones the
        // channel's importance decides how the notification appears.
        priority = Notification.PRIORITY_MAX;
        builder.setPriority(priority);
        builder.setAutoCancel(true);

        String longText = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG");
        // Big-text style is only applied when a long text exists. Otherwise the collapsed text is
        // all that is shown.
        if (longText != null) {
            BigTextStyle big = new BigTextStyle();
            big.bigText(longText);
            builder.setStyle(big);
        }

        // Reads RECONKEY, while the other receivers read RECONSTRUCTION_KEY.
        String reconKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONKEY");
        // Only with a RECONKEY is an activity PendingIntent built, aimed at TalnolorApp with a view
        // URI made from the key.
        if (reconKey != null) {
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                    InterAppUriBuilder.buildInterAppUri(context, reconKey))
                    .setClass(context, TalnolorApp.class), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(open);
        }

        // A missing ID extra yields 0.
        int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

}
