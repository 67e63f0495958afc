/*
 * Listens for events from a paired wearable. Tracking messages carry a compressed, serialized
 * TrackingEntry. The entry is decompressed, deserialized and forwarded to Webbug as an event or a
 * screen view inside its own short session. A changed initial-sync data item starts
 * InitialSyncTask on a new thread. Channels under the internet-access path go to
 * InternetAccessHandler, and the service context is wrapped with the app's locale setup.
 */
package de.talnolor.wear;

import android.content.Context;

import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.app.LocaleUtils;
import app.compress.Decompressor;
import de.talnolor.utils.ParamsFormatter;
import de.talnolor.utils.Serializer;

public class WearCommunicationListener extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Messages on any other path are ignored.
        switch (messageEvent.getPath()) {
            case "/talnolor/tracking/event":
                sendTrackingEvent(messageEvent.getData());
                break;
            case "/talnolor/tracking/screen":
                sendTrackingScreen(messageEvent.getData());
                break;
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        for (DataEvent evt : dataEvents) {
            // Deleted data items are skipped; only changed ones trigger work.
            if (evt.getType() == DataEvent.TYPE_CHANGED) {
                switch (evt.getDataItem().getUri().getPath()) {
                    case "/talnolor/config/initial_sync":
                        // Runs on a separate thread so this callback returns without waiting for
                        // the sync.
                        new Thread(new InitialSyncTask(WearCommunicationListener.this)).start();
                        break;
                }
            }
        }
    }

    private void sendTrackingEvent(byte[] data) {
        // Any failure in decompressing, deserializing, casting or tracking is swallowed, so a
        // malformed message is dropped silently.
        try {
            TrackingEntry trackingEntry = (TrackingEntry) Serializer.deserialize(Decompressor.decompress(data));
            // A session is opened just for this one tracking call and closed right after.
            int sessionId = Webbug.startSession(getApplicationContext());
            Webbug.trackEvent(trackingEntry.getName(), ParamsFormatter.format(trackingEntry.getParams()));
            Webbug.endSession(sessionId);
        } catch (Exception ignored) {
        }
    }

    private void sendTrackingScreen(byte[] data) {
        try {
            TrackingEntry trackingEntry = (TrackingEntry) Serializer.deserialize(Decompressor.decompress(data));
            int sessionId = Webbug.startSession(getApplicationContext());
            Webbug.trackScreen(null, trackingEntry.getName(), ParamsFormatter.format(trackingEntry.getParams()));
            Webbug.endSession(sessionId);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onChannelOpened(ChannelClient.Channel channel) {
        super.onChannelOpened(channel);

        if (channel.getPath().startsWith("/talnolor/internetaccess/")) {
            InternetAccessHandler.handleRequest(this, channel);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources loaded through this service then follow the app's locale setting.
        super.attachBaseContext(LocaleUtils.setupLocale(newBase));
    }
}
