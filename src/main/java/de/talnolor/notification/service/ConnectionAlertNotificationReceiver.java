/*
 * Picks a handler for an alert broadcast from its ALERT_TYPE extra and passes the whole intent on
 * to it.
 */
package de.talnolor.notification.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util3.NotificationReceiver;
import app.util3.CheckOutReceiver;
import app.util3.DefaultAlertReceiver;
import app.util3.StopAlertReceiver;

import de.talnolor.notification.data.ConnectionAlert;

/**
 * Receive broadcast about alert notifications for specific connections.
 */
public class ConnectionAlertNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionAlert.AlertType alertType;
        // The extra holds an enum constant name; valueOf is case-sensitive, so "STOP" selects the
        // stop handler, while "stop", an unknown name or a missing extra all fall back to DEFAULT.
        String alertTypeExtra = intent.getStringExtra("de.talnolor.android.notification.extra.ALERT_TYPE");
        if (alertTypeExtra != null) {
            try {
                alertType = ConnectionAlert.AlertType.valueOf(alertTypeExtra);
            } catch (IllegalArgumentException e) {
                alertType = ConnectionAlert.AlertType.DEFAULT;
            }
        } else {
            alertType = ConnectionAlert.AlertType.DEFAULT;
        }
        NotificationReceiver receiver;
        switch (alertType) {
            case STOP:
                receiver = new StopAlertReceiver();
                break;
            case CHECKOUT:
                receiver = new CheckOutReceiver();
                break;
            // DEFAULT and every type without its own case go to DefaultAlertReceiver.
            default:
                receiver = new DefaultAlertReceiver();
                break;
        }
        // The handler gets the original intent, so all of its extras stay available.
        receiver.handle(context, intent);
    }
}
