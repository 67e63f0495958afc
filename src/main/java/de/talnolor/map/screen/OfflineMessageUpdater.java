/*
 * Shows or hides the offline notice in MapScreen's notification view, running on the UI thread
 * after OfflineMessageToggle receives a flag. The notice is found by its "offline_message" tag, so
 * this code adds at most one notice.
 */
package de.talnolor.map.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.map.R;
import de.talnolor.data.TalnolorDataTypes.MapHintType;

import app.format.ViewUtils;

public final class OfflineMessageUpdater implements Runnable {

    public final OfflineMessageToggle host;
    public final boolean offline;

    @Override
    public final void run()
    {
        MapScreen mapScreen = host.owner;
        ViewGroup notificationView = mapScreen.notificationView;
        View oldOfflineMessage = notificationView.findViewWithTag("offline_message");
        // A false flag removes the notice. A true flag adds it only if none is present yet.
        if(!offline) {
            if(oldOfflineMessage != null) {
                notificationView.removeView(oldOfflineMessage);
            }

            // Both branches clear background-task and loading-indicator hints, so those hints
            // never sit beside the offline state change.
            ViewUtils.removeViewsWithTag(notificationView, MapHintType.BACKGROUND_TASK);
            ViewUtils.removeViewsWithTag(notificationView, MapHintType.LOADING_INDICATOR);

        } else if(oldOfflineMessage == null) {
            // The layout is inflated with attachToRoot false, so the notice joins the view only
            // through the addView call below, after cleanup and the accessibility announcement.
            TextView messageView = (TextView) LayoutInflater.from(mapScreen.requireContext())
                    .inflate(R.layout.haf_view_map_notification, notificationView, false);

            // The lookup above matches this tag; without it, repeated true flags would stack
            // several notices.
            messageView.setTag("offline_message");
            messageView.setText(R.string.haf_map_notification_offline);

            ViewUtils.removeViewsWithTag(notificationView, MapHintType.BACKGROUND_TASK);
            ViewUtils.removeViewsWithTag(notificationView, MapHintType.LOADING_INDICATOR);

            notificationView.announceForAccessibility(messageView.getText());

            notificationView.addView(messageView);
        }
    }

    public OfflineMessageUpdater(OfflineMessageToggle host, boolean offline)
    {
        this.host = host;
        this.offline = offline;
    }
}
