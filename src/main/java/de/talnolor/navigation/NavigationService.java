/*
 * Runs the navigation session inside an Android service and mirrors its progress in a single
 * notification. onCreate builds a SimpleNavigationManager from the first entry of the active
 * history, starts loading its data, registers a NavigationListener, and prepares the notification
 * channel and builder. Bound clients reach the service, and its public navigationSession, through
 * NavigationBinder. The listener drives the started state: event ordinal 0 starts the service
 * explicitly, which leads onStartCommand to call startForeground. Ordinals 3 and 17 stop the
 * foreground state and then the service. onProgress rewrites the notification text through the
 * shared builder.
 */
package de.talnolor.navigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.connection.request.TripRequest;

import de.talnolor.common.R;
import de.talnolor.main.TalnolorApp;

import app.navigation2.NavigationHelper;
import app.navigation2.SimpleNavigationManager;

import app.navigation3.NavigationEvent;
import app.navigation3.NavigationManager;

import app.config.AppConfig;

import app.journey2.Connection;

import app.util3.IdGenerator;

import history3.ActiveHistory;
import history3.HistoryConnection;
import history3.HistoryItem;
import history3.HistoryManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationManagerCompat;
public class NavigationService extends Service {

    public class NavigationBinder extends Binder {
        /**
         * Returns the enclosing service itself, so the caller holds a direct reference to it
         * within the same process.
         */
        public NavigationService getService() {
            return NavigationService.this;
        }
    }

    public class NavigationListener implements app.navigation3.NavigationListener {

        private NavigationListener() {
        }

        @Override
        public void onProgress(int section, int size) {
            String textForBanner = NavigationHelper.getBannerText(NavigationService.this,
                    navigationSession.route, section, size);
            // The builder set up in onCreate and the same NOTIFICATION_ID are reused, so each
            // update replaces the one notification instead of adding another.
            notificationBuilder.setContentText(textForBanner);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            // ordinal 0 starts the foreground service, ordinals 3 and 17 stop it
            int ordinal = event.ordinal();
            if (ordinal != 0) {
                if (ordinal == 3 || ordinal == 17) {
                    stopForeground(true);
                    stopSelf();
                }
            } else {
                Context applicationContext = getApplicationContext();
                // Starting the service explicitly keeps it running after clients unbind; from
                // Android O on, startForegroundService requires a prompt startForeground call,
                // which onStartCommand makes.
                Intent intent = new Intent(getApplicationContext(), NavigationService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    applicationContext.startForegroundService(intent);
                } else {
                    applicationContext.startService(intent);
                }
            }
            return false;
        }

    }

    /**
     * Drawn once when the class loads, so every notification this service posts shares this id.
     */
    public static final int NOTIFICATION_ID = IdGenerator.nextId();

    public NotificationManagerCompat notificationManager;
    public Builder notificationBuilder;
    /**
     * Public so that bound clients can read it through NavigationBinder.
     */
    public NavigationManager navigationSession;

    @Override
    public IBinder onBind(Intent intent) {
        return new NavigationBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationManagerCompat.from(this);
        ActiveHistory activeHistory = HistoryManager.getActiveHistory();
        Connection connection = null;
        // With an empty history, connection stays null and so does tripRequest below; the manager
        // is then built with both null.
        if (activeHistory.first() != null) {
            connection = activeHistory.first().getData();
        }
        HistoryItem<Connection> lastConnection = activeHistory.first();
        TripRequest tripRequest = null;
        // A trip request is only available when the first item is a HistoryConnection; any other
        // item type leaves it null.
        if (lastConnection instanceof HistoryConnection) {
            tripRequest = ((HistoryConnection) lastConnection).getSection();
        }
        navigationSession = new SimpleNavigationManager(this, connection, tripRequest);
        navigationSession.loadData(new NavigationManager.NavigationStatusListener() {
            @Override
            public void onUpdate() {
                // Navigation starts by itself only when the configured navigation mode is 2, and
                // it does so on each update the loader reports.
                if (AppConfig.instance.getNavigationMode() == 2) {
                    navigationSession.startNavigation(null);
                }
            }

            @Override
            public void onError(CharSequence message) {

            }
        });
        navigationSession.addListener(new NavigationListener());

        // CLEAR_TOP with SINGLE_TOP brings an existing TalnolorApp activity to the front instead of
        // stacking a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 10, new Intent("de.talnolor.android.action.SHOW_NAVIGATION", null, this, TalnolorApp.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Channels exist only from Android O on, and the builder below names this channel id, so
        // the channel is created before any notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.haf_navigation);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("talnolor-navigate-channel", name, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        Builder builder = new Builder(this, "talnolor-navigate-channel");
        builder.setColor(getColor(de.talnolor.R.color.haf_primary));
        builder.setContentTitle(getText(R.string.haf_navigation));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setShowWhen(false);
        builder.setContentIntent(resultPendingIntent);
        builder.setSmallIcon(de.talnolor.android.R.drawable.haf_push_info_icon);
        // Keeps the repeated notify calls from onProgress from sounding or vibrating again after
        // the first one.
        builder.setOnlyAlertOnce(true);
        notificationBuilder = builder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Posts the notification as the foreground notification under the same id that onProgress
        // updates.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
