/*
 * Fetches tickets whose load URL is HTTPS. It downloads the body, decodes it as UTF-8 without BOM
 * and stores it as an HTML ticket object. It then records the HTTP status and a LOADED or FAILED
 * state and updates the cached copy in TicketStorage before calling back. Tickets already loaded
 * as HTML are accepted without a download. The download is blocking network I/O on the calling
 * thread.
 */
package de.talnolor.ticketing.web;

import app.navigation.HasScreenNavigation;

import android.app.Activity;
import android.content.Context;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

import de.talnolor.proguard.Keep;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ticketing.TicketFragment;

import kotlin.Unit;

import app.journey3.CommonUtils;

@Keep
public class HttpsTicketFetcher implements TicketFetcher {
    @Override
    public boolean canFetch(@NonNull Ticket ticket) {
        // A non-HTTPS or missing URL is rejected unless the ticket is already LOADED HTML.
        return URLUtil.isHttpsUrl(ticket.getLoadURL()) ||
                (ticket.getTicketObjectType() == Ticket.TicketType.HTML && ticket.getStatus() == Ticket.State.LOADED);
    }

    @Override
    public void fetch(@NonNull Context context, @NonNull Ticket ticket, @NonNull Function0<Unit> callback) {
        if (!canFetch(ticket)) {
            // Unsupported tickets return without invoking the callback.
            return;
        }
        if (!URLUtil.isHttpsUrl(ticket.getLoadURL())) {
            // Already loaded as HTML without an HTTPS URL; there is nothing to download.
            callback.invoke();
            return;
        }
        Ticket.State newState = ticket.getStatus();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ticket.getLoadURL()).openConnection();
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                for (; ; ) {
                    int length = in.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    out.write(buffer, 0, length);
                }
                in.close();
                ticket.setTicketObject(CommonUtils.decodeUtf8StripBom(out.toByteArray()));
                ticket.setTicketObjectType(Ticket.TicketType.HTML);
                newState = Ticket.State.LOADED;
            } else {
                newState = Ticket.State.FAILED;
            }
            // Skipped when an exception is thrown earlier, which leaves the previous HTTP status
            // on the ticket.
            ticket.setHttpStatus(statusCode);
        } catch (Exception e) {
            newState = Ticket.State.FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Written in finally, so a thrown exception still marks the ticket FAILED before the
            // store update.
            ticket.setStatus(newState);
        }
        // update replaces only a ticket already cached under the same ID; an uncached ticket
        // changes in memory only.
        TicketStorage.getInstance().update(ticket);
        callback.invoke();
    }

    @Override
    public void showTicket(@NonNull Activity context, @NonNull Ticket ticket) {
        // Activities without screen navigation show nothing.
        if (context instanceof HasScreenNavigation) {
            ((HasScreenNavigation) context).getNavigation().showViewWithState(new TicketFragment(ticket), null, 7);
        }
    }
}
