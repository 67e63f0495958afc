package app.core;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;

import app.alerts.ConnectionAlertScheduler;
import app.alerts2.PushChannelStorage;
import app.journey4.JsonPushChannel;
import app.rss.ChannelWithItems;
import app.rss.RssChannelListLoader;
import app.rss.RssDaoImpl;
import app.rss.RssRepository;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import notification.alert.PushReminderSettings;

import java.util.List;

/**
 * The parts of the push overview that do not come from the abo database: the local connection
 * alerts and the RSS channels with a push subscription.
 */
public final class AboSource {
    public final Application context;

    /**
     * The stored connection alerts as of the last refresh.
     */
    public final MutableLiveData<List<PushReminderSettings>> alerts = new MutableLiveData<>();

    /**
     * RSS channels with a non-empty push id; follows the item and channel tables by itself.
     */
    public final LiveData<List<ChannelWithItems>> pushChannels;

    public AboSource(Application context) {
        this.context = context;
        RssDaoImpl dao = (RssDaoImpl) RssRepository.instance.dao;
        RoomSQLiteQuery channelQuery = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
        pushChannels = dao.db.getInvalidationTracker().createLiveData(new String[]{"item", "channel"}, true, new RssChannelListLoader(dao, channelQuery));
        alerts.setValue(ConnectionAlertScheduler.getInstance(context).getAllAlerts());
    }

    /**
     * Reads the stored alerts again. Safe to call off the main thread.
     */
    public void refresh() {
        alerts.postValue(ConnectionAlertScheduler.getInstance(context).getAllAlerts());
    }

    /**
     * The state of the global pause switch: true when the push channel of this user is stored
     * and switched off, so that its subscriptions and alarms are paused.
     */
    public boolean hasSubscriptions() {
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        PushChannel channel = PushChannelStorage.loadChannel(userId);
        return channel != null && !((JsonPushChannel) channel).isEnabled();
    }
}
