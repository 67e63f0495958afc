/*
 * Common contract for handlers that turn an alert intent into notifications.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;

public interface NotificationReceiver {

    void handle(Context context, Intent intent);

}
