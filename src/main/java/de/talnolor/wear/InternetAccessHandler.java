package de.talnolor.wear;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.dataloader.HttpConnection;

/**
 * Internet access for the watch: the watch opens a channel under {@code /talnolor/internetaccess/} and
 * writes one request URL (UTF-8) into it; the phone sends it through the app's {@link HttpConnection}
 * as a POST (the URL's query becomes the body, as for the app's own requests) and writes the answer's
 * bytes back on the channel, then closes it. Nothing in the app tells the request's form; this is the
 * plainest choice. The work runs on its own thread, as it waits for the channel and the network.
 */
public final class InternetAccessHandler {

    private InternetAccessHandler() {
    }

    public static void handleRequest(Context context, ChannelClient.Channel channel) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> relay(appContext, channel)).start();
    }

    private static void relay(Context context, ChannelClient.Channel channel) {
        ChannelClient client = Wearable.getChannelClient(context);
        try {
            String url;
            try (InputStream in = Tasks.await(client.getInputStream(channel), 30, TimeUnit.SECONDS)) {
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    request.write(buffer, 0, read);
                }
                url = request.toString(StandardCharsets.UTF_8.name()).trim();
            }
            byte[] answer = new HttpConnection(context).postWithoutHeaders(url);
            try (OutputStream out = Tasks.await(client.getOutputStream(channel), 30, TimeUnit.SECONDS)) {
                out.write(answer);
            }
        } catch (Exception e) {
            Log.w("InternetAccessHandler", "request of the watch not relayed", e);
        } finally {
            client.close(channel);
        }
    }
}
