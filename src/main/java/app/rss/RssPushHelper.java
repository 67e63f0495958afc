/*
 * Switches a channel's server push subscription and records the outcome locally. With an empty
 * push id, it subscribes the channel's resolved URL under this device's registration id and
 * receives a new push id. Otherwise it unsubscribes the stored push id under the user id. In both
 * cases the local store is then given the resulting push id through clearChannelPush, which is the
 * new id or an empty string. It returns null on success or a message for the user on failure.
 */
package app.rss;

import android.content.Context;

import app.config.NetworkStatusException;
import app.config.ResultException;
import app.dataloader.HttpConnection;
import app.dataloader.PushSubscriptions;
import app.dataloader.UrlBuilder;
import app.format.ErrorMessages;
import de.talnolor.common.R;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;

public class RssPushHelper
{
    public static CharSequence subscribePush(RssChannel rssChannel, Context context, final boolean enable)
    {
        // An empty push id means the channel has no server subscription yet, so one is created;
        // otherwise the existing one is deleted.
        boolean isNew = rssChannel.getPushId().length() == 0;
        String pushId = "";

        HttpConnection connection = new HttpConnection(context);
        connection.connectTimeout = 5000;
        connection.readTimeout = 5000;

        try
        {
            if (isNew)
            {
                PushRegistrationHandler pushHandler = PushRegistrationHandler.getInstance();
                pushId = PushSubscriptions.addRssFeed(context, connection, pushHandler.getRegistrationId(context), UrlBuilder.resolveUrl(context, rssChannel.getUrl()), enable);
            }
            else
            {
                PushRegistrationHandler pushHandler = PushRegistrationHandler.getInstance();
                PushSubscriptions.unsubscribeChannel(context, connection, pushHandler.getUserId(context), rssChannel.getPushId());
            }
        }
        catch (ResultException | NetworkStatusException e)
        {
            // Network and server errors return here, before the local store is touched, so the
            // stored push id stays as it was.
            return ErrorMessages.getErrorMessage(context, e);
        }

        try
        {
            RssRepository.getInstance().clearChannelPush(rssChannel.getId(), pushId);
        }
        catch (Exception e)
        {
            // A failure while saving locally happens after the server call has already succeeded,
            // so server and store can differ when this message is returned.
            return context.getString(R.string.haf_error_rss_store_error, rssChannel.getName());
        }

        return null;
    }
}
