/*
 * Builds one sorted push message history from every abo that has stored push events and, when the
 * RSS_IN_PUSH_HISTORY setting is on, from RSS feed events. Four Room flows, one per abo table, are
 * combined into pushAbos. A MediatorLiveData watches pushAbos and the feed items, and any change
 * in either calls loadHistory, which reads the current value of both, converts them to
 * PushMessageItems, sorts them and posts the result to historyList. empty follows historyList and
 * is true when the posted list has no entries.
 */
package notification.push;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.json.JSONException;

import app.config.AppConfig;
import app.core.RssFeedLoader;
import app.format.TransitTextFormat;
import app.journey2.DateTime;
import app.journey3.SubscriptionInfo;
import app.push5.AboRepository;
import app.push5.AboWithEvents;
import app.push5.ConnectionAboQuery;
import app.push5.IntervalAboQuery;
import app.push5.JourneyAboQuery;
import app.push5.NonEmptyAbosContinuation;
import push.PushAboDao_Impl;
import app.push5.RegionAboQuery;
import app.rss.ChannelContent;

public final class PushMessageHistoryViewModel extends AndroidViewModel {

    /**
     * loadHistory refills this with the matched item, possibly null, of each RSS entry in the
     * order the entries are built, before sorting. Its indexes therefore do not follow historyList
     * order.
     */
    public final Vector<RssItem> rssItems = new Vector<>();
    public final LiveData<List<AboWithEvents>> pushAbos;
    /**
     * Stays null unless RSS history is enabled, and loadHistory then skips the RSS part.
     */
    public RssFeedLoader rssFeed;

    public final MediatorLiveData<List<PushMessageItem<?>>> historyList;
    public final LiveData<Boolean> empty;

    public PushMessageHistoryViewModel(Application context) {
        super(context);
        AboRepository repository = AboRepository.instance;
        PushAboDao_Impl dao = (PushAboDao_Impl) repository.dao;
        // Each query picks only abos with at least one push_event row whose aboId matches; IS
        // compares like = but also matches two NULLs.
        androidx.room.RoomSQLiteQuery connectionQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS connection_abo.id))",
                0);
        // The flow runs the query in a transaction and emits again whenever push_event or
        // connection_abo changes, so new events reach the history without a manual reload.
        Flow connectionAbos = androidx.room.CoroutinesRoom.createFlow(dao.database, true, new String[]{"push_event", "connection_abo"}, new ConnectionAboQuery(dao, connectionQuery));
        androidx.room.RoomSQLiteQuery intervalQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM interval_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS interval_abo.id))",
                0);
        Flow intervalAbos = androidx.room.CoroutinesRoom.createFlow(dao.database, true, new String[]{"push_event", "interval_abo"}, new IntervalAboQuery(dao, intervalQuery));
        androidx.room.RoomSQLiteQuery journeyQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM journey_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS journey_abo.id))",
                0);
        Flow journeyAbos = androidx.room.CoroutinesRoom.createFlow(dao.database, true, new String[]{"push_event", "journey_abo"}, new JourneyAboQuery(dao, journeyQuery));
        androidx.room.RoomSQLiteQuery regionQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM region_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS region_abo.id))",
                0);
        Flow regionAbos = androidx.room.CoroutinesRoom.createFlow(dao.database, true, new String[]{"push_event", "region_abo"}, new RegionAboQuery(dao, regionQuery));
        NonEmptyAbosContinuation combiner = new NonEmptyAbosContinuation(null);
        Flow[] flows = {connectionAbos, intervalAbos, journeyAbos, regionAbos};
        // asLiveData collects the combined flow only while pushAbos has active observers; the
        // mediator below becomes one once historyList itself is observed.
        pushAbos = FlowLiveDataConversions.asLiveData(FlowKt.combine(flows[0], flows[1], flows[2], flows[3], combiner));
        MediatorLiveData mediatorLiveData = new MediatorLiveData<>();
        // The mediator starts without a value; in this class only loadHistory sets it.
        mediatorLiveData.addSource(pushAbos, new HistoryObserver<>(mediatorLiveData, this));
        // The second argument is the default, so RSS items stay out of the history unless the
        // setting is present and true.
        if (AppConfig.instance.getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            Application application = getApplication();
            RssFeedLoader rssFeedLoader = new RssFeedLoader(application);
            HistoryObserver<ChannelContent> rssObserver = new HistoryObserver<>(mediatorLiveData, this);
            mediatorLiveData.addSource((LiveData) rssFeedLoader.items, rssObserver);
            this.rssFeed = rssFeedLoader;
        }
        this.historyList = mediatorLiveData;
        // The mapping is re-evaluated on each historyList value; loadHistory always posts a
        // non-null list, so the mapper always receives one.
        empty = Transformations.map(historyList, (kotlin.jvm.functions.Function1) EmptyListMapper.INSTANCE::apply);
    }

    /**
     * Takes the view model as an argument and can run on any thread, because the result is handed
     * over with postValue, which delivers it on the main thread.
     */
    public static final void loadHistory(PushMessageHistoryViewModel viewModel) {
        ArrayList mixed = new ArrayList<>();
        List<AboWithEvents> abos = viewModel.pushAbos.getValue();
        // Until the first combined emission the value is null, and only RSS entries, if any, are
        // listed.
        if (abos != null) {
            ArrayList destination = new ArrayList<>();
            for (AboWithEvents abo : abos) {
                for (PushEvent ev : abo.getEvents()) {
                    DateTime received = ev.getReceived();
                    String headerText = TransitTextFormat.formatDateStyled(viewModel.getApplication(), received, true, 1) + ", "
                            + TransitTextFormat.formatTime(viewModel.getApplication(), received);
                    Context application = viewModel.getApplication();
                    // Interval abos get the interval icon; every other abo type gets the
                    // connection icon.
                    int iconRes = abo.getAbo() instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval
                            : R.drawable.haf_ic_connection;
                    Drawable drawable = application.getDrawable(iconRes);
                    Application application1 = viewModel.getApplication();
                    // Abo entries use the formatted date and time as label and the event message
                    // as text, keep the abo as payload, and take their new flag from the event.
                    destination.add(new PushMessageItem<>(application1, abo, headerText, ev.getMessage(), received, ev.isNew(), drawable));
                }
            }
            mixed.addAll(destination);
        }

        RssFeedLoader rssFeed = viewModel.rssFeed;
        if (rssFeed != null) {
            LiveData items = (LiveData) rssFeed.items;
            if (items != null) {
                // While feed items are not loaded, rssItems keeps its last content and no RSS
                // entries are added.
                List feeds = (List) items.getValue();
                if (feeds != null) {
                    ArrayList destination = new ArrayList<>();
                    try {
                        // lets javac accept the JSONException handler below
                        if (false) {
                            throw (JSONException) null;
                        }
                        viewModel.rssItems.clear();
                        for (ChannelContent feed : (Iterable<ChannelContent>) feeds) {
                            List<RssEvent> events = feed.events;
                            Drawable icon = null;
                            // The wrapper is queried per channel push id: indexOf gives the loop
                            // count, and the date and string at each index come from the same id.
                            SubscriptionInfo pushEvents = new SubscriptionInfo(null, events);
                            RssChannel channel = feed.feed.channel;
                            int eventCount = pushEvents.indexOf(channel.getPushId());
                            Application application1 = viewModel.getApplication();
                            Drawable favicon = channel.getIconDrawable(application1, R.drawable.haf_ic_rss);
                            // Any favicon is scaled to the size from the dimension resource;
                            // getDimension returns pixels as a float, which is truncated here.
                            if (favicon != null) {
                                Resources resources = viewModel.getApplication().getResources();
                                Application applicationContext = viewModel.getApplication();
                                int size = (int) applicationContext.getResources().getDimension(de.talnolor.common.R.dimen.haf_rss_history_img_bounds);
                                Bitmap bitmap = GraphicUtils.toScaledBitmap(favicon, size);
                                icon = new BitmapDrawable(resources, bitmap);
                            }

                            for (int i = 0; i < eventCount; ++i) {
                                DateTime eventDate = pushEvents.getDateAt(channel.getPushId(), i);
                                String headerText = TransitTextFormat.formatDateStyled(viewModel.getApplication(), eventDate, true, 1) + ", "
                                        + TransitTextFormat.formatTime(viewModel.getApplication(), eventDate);
                                // The item published last before the event decides whether the
                                // entry is still new; if none was published before it, the entry
                                // counts as new.
                                RssItem item = viewModel.findNewestRssItem(eventDate, feed.feed.items);
                                viewModel.rssItems.add(item);
                                Application application3 = viewModel.getApplication();
                                String stringAt = pushEvents.getStringAt(channel.getPushId(), i);
                                boolean isNew = item == null || !item.isVisited();
                                destination.add(new PushMessageItem<>(application3, channel, stringAt, headerText, eventDate, isNew, icon));
                            }
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    mixed.addAll(destination);
                }
            }
        }
        // Sorting puts new entries first, then the rest, each group newest first, as defined by
        // compareTo.
        if (mixed.size() > 1) {
            Collections.sort(mixed);
        }
        viewModel.historyList.postValue(mixed);
    }

    /**
     * Items published at or after the event date are excluded, because the difference must be
     * above 0. Of the rest, the smallest difference wins, and a tie keeps the earlier item in list
     * order. Example: an event at 10:00 with items at 9:00, 9:30 and 10:15 gives 9:30; if all
     * items are at or after 10:00, the result is null.
     */
    public final RssItem findNewestRssItem(DateTime eventDate, List<RssItem> items) {
        ArrayList recentOccurences = new ArrayList<>();
        Iterator<RssItem> it2 = items.iterator();
        while (it2.hasNext()) {
            RssItem element = it2.next();
            if (eventDate.getMillis() - element.getPublishDate() > 0L) {
                recentOccurences.add(element);
            }
        }
        // the item published last before the event date
        Iterator it3 = recentOccurences.iterator();
        Object maxObject;
        if (!it3.hasNext()) {
            maxObject = null;
        } else {
            maxObject = it3.next();
            if (it3.hasNext()) {
                long maxVal = eventDate.getMillis() - ((RssItem) maxObject).getPublishDate();
                do {
                    Object next = it3.next();
                    RssItem maxObj = (RssItem) next;
                    long l = eventDate.getMillis() - maxObj.getPublishDate();
                    if (maxVal > l) {
                        maxObject = next;
                        maxVal = l;
                    }
                } while (it3.hasNext());
            }
        }
        return (RssItem) maxObject;
    }
}
