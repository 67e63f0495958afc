/*
 * Pulls the user's push subscriptions from the server and aligns local state with them: abos in
 * AboRepository, stored push channels, RSS channel push ids and push events. syncAll is the full
 * pass. It replaces channels, fetches every subscription, deletes local abos the server no longer
 * lists and drops abo types the config does not enable. It merges abos already stored, checks and
 * enriches the rest with network lookups, saves them in the background and renews interval abos
 * that end soon. syncAbo does only the merge and event steps for one id. Both block and throw on
 * network failure, so they run on the background threads that startSync and PushActionTask start.
 */
package app.push3;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.PushChannel;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.dataloader.LocationRequests;
import app.dataloader.JourneyRequests;
import app.dataloader.PushSubscriptions;
import app.dataloader.RequestSubmitter;

import app.rss.RssDaoImpl;
import app.rss.RssImage;
import app.rss.RssRepository;
import app.rss.ChannelPushLoader;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.NamePair;
import app.journey2.SearchResult;
import app.journey2.StringLookup;

import app.journey3.TalnolorConnection;
import app.journey3.JourneyStopData;
import app.journey3.StringJourneyHandle;

import app.connection.request.TripRequest;

import app.config3.JourneyRequestBuilder;

import hci.HciCommunicator;
import hci.HciRequests;

import app.maps.bridge.HciResultMapper;

import push.PushAboDao;
import app.push5.AboRepository;
import push.PushAboDao_Impl;
import app.push5.PushEventInsert;
import app.push5.PushEventTimestampSync;

import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import app.alerts2.PushChannelStorage;

import app.config2.ConfigRepository;

import app.binding.TaskRunnable;

import app.serverinfo.ServerInfoQuery;

import concurrency.CoroutineUtils;
import androidx.room.util.CursorUtil;

/**
 * Reconciles the push abos held on the server with the local AboRepository. intervalAbos is
 * cleared at the start of each full sync.
 */
public class PushSyncManager {

    /**
     * Interval abos seen during a sync: remote copies of ones already stored, added by mergeAbos,
     * and new ones whose locations all loaded. syncAll reads this list for the renewal check at
     * the end.
     */
    public final List<JourneyMonitor> intervalAbos = new ArrayList<>();

    public static final Object syncLock = new Object();
    public final Context context;
    public final HttpClient2 helper;

    public PushSyncManager(Context context, HttpClient2 helper) {
        this.context = context;
        this.helper = helper;
    }

    /**
     * Starts a PushActionTask with kind 1, which takes the delete path: it unsubscribes the id on
     * the server and removes the abo locally.
     */
    public final void refreshAbo(String id, AboCallback callback) {
        new Thread(new PushActionTask(this, callback, id, 1)).start();
    }

    /**
     * For each remote abo whose id is already stored, copies status, subscribed channel ids and
     * pause limit onto the stored copy and writes it back, keeping all its other local fields. The
     * remote entry is then removed from the given list, so afterwards the list holds only abos
     * that are not stored yet, and it must support Iterator.remove. For a stored interval abo, the
     * remote object, not the stored one, goes into intervalAbos.
     */
    public final void mergeAbos(List<JourneyMonitor> abos) {
        for (Iterator<JourneyMonitor> it = abos.iterator(); it.hasNext(); ) {
            JourneyMonitor abo = it.next();
            AboRepository repository = AboRepository.getInstance();
            JourneyMonitor dbAbo = repository.findById(abo.getId());
            if (dbAbo != null) {
                dbAbo.setStatus(abo.getStatus());
                dbAbo.setSubscribedChannelIds(abo.getSubscribedChannelIds());
                dbAbo.setPauseLimit(abo.getPauseLimit());
                //except of status update and info updates we want to keep all
                ((PushAboDao_Impl) repository.dao).insertAbo(dbAbo);
                if (abo instanceof IntervalPushAbo) {
                    intervalAbos.add(abo);
                }
                // if there is an abo locally we dont need the remote one anymore
                it.remove();
            }
        }
    }

    /**
     * Fetches the subscription for one id and merges it into the stored copy. An abo that is not
     * stored locally stays only in the fetched result and is not saved here. Events are dispatched
     * with an empty abo list. If an RSS channel uses this id as its push id, RSS data is refreshed
     * in the background.
     */
    public void syncAbo(String aboId) throws Exception {

        ArrayList<String> aboIds = new ArrayList<>();
        aboIds.add(aboId);

        SearchResult searchResult = PushSubscriptions.getSubscriptions(context, PushRegistrationHandler.getInstance().getUserId(context),
                aboIds);
        mergeAbos(searchResult.journeys);

        if (searchResult.options != null) {
            dispatchEvents(Collections.emptyList(), searchResult.options);
        }
        if (RssRepository.getInstance().hasChannelWithPushId(aboId)) {
            RssRepository.getInstance().refreshRssAsync(context);
        }
    }

    /**
     * Channels are replaced before anything else, so they stay updated even if a later step
     * throws. The subscription ids fetched next serve as the server's list for deleting stale abos
     * and stale channel push ids.
     */
    public void syncAll() throws Exception {
        intervalAbos.clear();
        // get known push channels from server and save them
        List<PushChannel> channels = PushSubscriptions.getChannels(context);
        PushChannelStorage.replaceChannels(context, channels);

        //collect abo information
        List<String> aboIds = PushSubscriptions.getSubscriptionIds(context, new HttpConnection(context));

        SearchResult searchResult = PushSubscriptions.getSubscriptions(context,
                PushRegistrationHandler.getInstance().getUserId(context), aboIds);
        // get abos
        List<JourneyMonitor> abos = searchResult.journeys;
        // Deletion, filtering and saving run when the server returned abos, or else when
        // deleteAllChecked returns true. With no remote abos and a false result, the local abos
        // are kept untouched.
        if (abos.size() > 0 || AboRepository.getInstance().deleteAllChecked()) {
            // delete obsolete
            AboRepository repository = AboRepository.getInstance();
            PushAboDao_Impl dao = (PushAboDao_Impl) repository.dao;
            // Stored ids are read inside a transaction on the dao's database and then deleted one
            // by one outside it. Example: stored A and B with server ids B and C delete only A.
            dao.database.beginTransaction();
            List<String> storedIds;
            try {
                storedIds = PushAboDao.DefaultImpls.getAllAboIds(dao);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            for (String id : storedIds) {
                if (!aboIds.contains(id)) {
                    repository.deleteByAboId(id);
                }
            }

            // remove unsupported abos
            for (Iterator<JourneyMonitor> it = abos.iterator(); it.hasNext(); ) {
                // Maps each abo type to its config feature bit: connection 1, interval 2, journey
                // 4, region 8. An unknown type keeps 0, and hasPushFlag(0) then decides whether it
                // stays.
                int feature = 0;
                JourneyMonitor abo = it.next();
                if (abo instanceof ConnectionPushAbo) {
                    feature = 1;
                } else if (abo instanceof IntervalPushAbo) {
                    feature = 2;
                } else if (abo instanceof JourneyPushAbo) {
                    feature = 4;
                } else if (abo instanceof RegionPushAbo) {
                    feature = 8;
                }
                if (!MainConfig.instance.hasPushFlag(feature)) {
                    it.remove();
                }
            }

            // keep existing local abos, only take over status and info updates
            mergeAbos(abos);

            // connection enhancement: filter non-eligible connections, replace abos with full Connection
            if (MainConfig.instance.hasPushFlag(1)) {
                // Each connection abo left after the merge is reloaded from its stored request,
                // and an abo that gets no connection back is dropped. Otherwise the fresh
                // connection is attached and the request is rebuilt from the departure and arrival
                // stop locations plus the departure time on the connection's day.
                for (Iterator<JourneyMonitor> it = abos.iterator(); it.hasNext(); ) {
                    JourneyMonitor journeyMonitor = it.next();
                    if (journeyMonitor instanceof ConnectionPushAbo) {
                        ConnectionPushAbo connectionAbo = (ConnectionPushAbo) journeyMonitor;
                        // filter outdated connections
                        Connection connection = JourneyRequests.loadJourney(context, connectionAbo.getReqParams(),
                                new HttpConnection(context), null);

                        if (connection != null) {
                            connectionAbo.setConnection(connection);
                            // The casts require the loaded connection and its stops to be the
                            // concrete types used here; any other type throws and aborts the sync.
                            TalnolorConnection talnolorConnection = (TalnolorConnection) connection;
                            connectionAbo.setReqParams(new TripRequest(((JourneyStopData) talnolorConnection.getDepartureStop()).location,
                                    ((JourneyStopData) talnolorConnection.getArrivalStop()).location,
                                    DateTime.fromHourMinute(talnolorConnection.getNotice().toDayCount(),
                                            ((JourneyStopData) talnolorConnection.getDepartureStop()).departureTime)));
                        } else {
                            it.remove();
                        }
                    }
                }
            }

            if (MainConfig.instance.hasPushFlag(2)) {
                for (Iterator<JourneyMonitor> it = abos.iterator(); it.hasNext(); ) {
                    JourneyMonitor journeyMonitor = it.next();
                    if (journeyMonitor instanceof IntervalPushAbo) {
                        IntervalPushAbo intervalAbo = (IntervalPushAbo) journeyMonitor;
                        // filter outdated locations
                        boolean success = LocationRequests.loadLocation(context, intervalAbo.getReqParams().startLocation,
                                1, new HttpConnection(context), null);
                        if (success) {
                            success = LocationRequests.loadLocation(context, intervalAbo.getReqParams().targetLocation,
                                    1, new HttpConnection(context), null);
                        }
                        for (Location via : intervalAbo.getReqParams().viaLocations) {
                            if (success && via != null) {
                                success = LocationRequests.loadLocation(context, via,
                                        1, new HttpConnection(context), null);
                            }
                        }
                        if (!success) {
                            it.remove();
                        } else {
                            intervalAbos.add(journeyMonitor);
                        }
                    }
                }
            }


            // journey enhancement, get original journeys, remove from abos non-eligible journeys
            if (MainConfig.instance.hasPushFlag(4)) {
                // All journey abos are resolved with one batched journey-details request over
                // their journey ids, and no request is sent when there are none.
                ArrayList<JourneyHandle> handles = new ArrayList<>();
                for (JourneyMonitor journeyMonitor : abos) {
                    if (journeyMonitor instanceof JourneyPushAbo) {
                        handles.add(new StringJourneyHandle(((JourneyPushAbo) journeyMonitor).getJourneyId()));
                    }
                }
                List<Journey> originalJourneys;
                if (handles.size() == 0) {
                    originalJourneys = Collections.emptyList();
                } else {
                    try {
                        JourneyRequestBuilder builder = HciRequests.createJourneyRequestBuilder(context);
                        HCIRequest request = builder.buildJourneyDetailsList(handles);
                        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context), request);
                        originalJourneys = ((HciResultMapper) builder.resultMapper).getJourneys(result);
                    } catch (Exception e) {
                        // A failure here aborts the sync after deletions and merges are already
                        // written but before the remaining abos are saved; the cause is kept.
                        throw new Exception("Could not get journeys from server", e);
                    }
                }
                for (Iterator<JourneyMonitor> it = abos.iterator(); it.hasNext(); ) {
                    JourneyMonitor journeyMonitor = it.next();
                    if (journeyMonitor instanceof JourneyPushAbo) {
                        JourneyPushAbo journeyAbo = (JourneyPushAbo) journeyMonitor;
                        String id = journeyAbo.getJourneyId();
                        Journey original = null;
                        for (Journey lookup : originalJourneys) {
                            // An abo is matched by comparing its journey id with the handle data
                            // string. An abo with no matching journey is dropped, and so is one
                            // whose departure or arrival location fails to load.
                            if ((lookup.getHandle().getData()).equals(id)) {
                                original = lookup;
                                break;
                            }
                        }
                        if (original != null) {
                            // filter outdated locations
                            boolean success = LocationRequests.loadLocation(context, journeyAbo.getJourneyDepartureLocation(),
                                    1, new HttpConnection(context), null);
                            if (success) {
                                success = LocationRequests.loadLocation(context, journeyAbo.getJourneyArrivalLocation(),
                                        1, new HttpConnection(context), null);
                            }
                            if (success) {
                                journeyAbo.setJourney(original);
                            } else {
                                it.remove();
                            }
                        } else {
                            it.remove();
                        }
                    }
                }
            }


            // region enhancement, load server-sent region data
            // then remove from abos obsolete regions
            if (MainConfig.instance.hasPushFlag(8)) {
                // The server info request with regions is sent before labels are looked up. A
                // region abo whose id has no entry in ConfigRepository.labelsById is dropped;
                // otherwise its name is set from that label.
                ServerInfoQuery serverInfo = new ServerInfoQuery();
                serverInfo.withRegions = true;
                RequestSubmitter.submitRequest(context, serverInfo, new HttpConnection(context), null);
                for (Iterator<JourneyMonitor> it = abos.iterator(); it.hasNext(); ) {
                    JourneyMonitor journeyMonitor = it.next();
                    if (journeyMonitor instanceof RegionPushAbo) {
                        RegionPushAbo regionAbo = (RegionPushAbo) journeyMonitor;
                        String name = ConfigRepository.getInstance().labelsById.get(regionAbo.getRegionId());
                        if (name != null) {
                            regionAbo.setRegionName(name);
                        } else {
                            it.remove();
                        }
                    }
                }
            }


            // now save all
            AboRepository aboRepository = AboRepository.getInstance();
            // The abos still in the list, which after mergeAbos are only ones not stored yet, are
            // saved in a coroutine on the repository scope, so the save can finish after syncAll
            // returns.
            CoroutineUtils.launch(aboRepository.scope, new PushEventInsert(aboRepository, abos));

            // check if there are interval abos which must be renewed because they end soon
            for (JourneyMonitor journeyMonitor : intervalAbos) {
                // Only abos with an end date and repetition set are checked. Example: an end date
                // 60 days from today gives daysLeft 60, below 100, so the abo is subscribed again,
                // while 150 days left does nothing. A failed renewal is only printed and does not
                // stop the sync.
                if (journeyMonitor.getEndDate() != null && journeyMonitor.isRepetitionSet()) {
                    int daysLeft = journeyMonitor.getEndDate().toDayCount() - new DateTime().toDayCount();
                    if (daysLeft < 100) {
                        try {
                            PushSubscriptions.subscribe(context, new HttpConnection(context), journeyMonitor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Runs when the server returned segments or RSS has push channels; dispatchChannels itself
        // also needs feature bit 16.
        if (searchResult.segments.size() > 0 || RssRepository.getInstance().hasPushChannels()) {
            dispatchChannels(searchResult.segments, aboIds);
        }
        // abos is the filtered list here, or the unfiltered server list when the main block was
        // skipped.
        if (searchResult.options != null) {
            dispatchEvents(abos, searchResult.options);
        }
    }

    /**
     * Loads every RSS channel with a direct Room query ordered by listPosition. It first calls
     * clearChannelPush with an empty value for any channel whose push id the server no longer
     * lists. Then, for each segment whose key equals a channel's url, it passes that segment's
     * value to clearChannelPush for that channel. It does nothing unless feature bit 16 is set.
     */
    private void dispatchChannels(List<NamePair> segments, List<String> aboIds) {
        if (!MainConfig.instance.hasPushFlag(16)) {
            return;
        }
        RssRepository repository = RssRepository.getInstance();
        RssDaoImpl dao = (RssDaoImpl) repository.dao;
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM channel ORDER BY listPosition", 0);
        dao.db.assertNotSuspendingTransaction();
        // The cursor is closed and the query released in finally, even when a column lookup
        // throws.
        Cursor cursor = androidx.room.util.DBUtil.query(dao.db, query, false, null);
        List<RssChannel> channels;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int subscribableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribable");
            int automaticDisplayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "automaticDisplay");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
            int listPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "listPosition");
            int pushIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pushId");
            int autoSubscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoSubscribed");
            int hasSubscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasSubscribed");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
            int imageExternalUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_externalUrl");
            int imageDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_data");
            channels = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                String url = cursor.getString(urlIndex);
                String link = cursor.getString(linkIndex);
                boolean subscribable = cursor.getInt(subscribableIndex) != 0;
                boolean automaticDisplay = cursor.getInt(automaticDisplayIndex) != 0;
                String description = cursor.getString(descriptionIndex);
                long publishDate = cursor.getLong(publishDateIndex);
                int listPosition = cursor.getInt(listPositionIndex);
                String pushId = cursor.getString(pushIdIndex);
                boolean autoSubscribed = cursor.getInt(autoSubscribedIndex) != 0;
                boolean hasSubscribed = cursor.getInt(hasSubscribedIndex) != 0;
                RssImage image;
                // An image object is built only when at least one of its three columns is
                // non-null.
                if (cursor.isNull(imageUrlIndex) && cursor.isNull(imageExternalUrlIndex) && cursor.isNull(imageDataIndex)) {
                    image = null;
                } else {
                    image = new RssImage(cursor.getString(imageUrlIndex), cursor.getString(imageExternalUrlIndex),
                            cursor.getBlob(imageDataIndex));
                }
                channels.add(new RssChannel(id, name, url, link, subscribable, automaticDisplay, description,
                        publishDate, listPosition, image, pushId, autoSubscribed, hasSubscribed));
            }
        } finally {
            cursor.close();
            query.release();
        }
        for (RssChannel channel : channels) {
            if (!TextUtils.isEmpty(channel.getPushId()) && !aboIds.contains(channel.getPushId())) {
                //clear obsolete push ids
                repository.clearChannelPush(channel.getId(), "");
            }
        }
        // Example: a segment with a key equal to a channel's url and value P passes P for that
        // channel; a key that matches no url is ignored, and the first matching channel wins.
        for (NamePair segment : segments) {
            String id = segment.key;
            RssChannel findChannel = null;
            for (RssChannel channel : channels) {
                if (id.equals(channel.getUrl())) {
                    findChannel = channel;
                    break;
                }
            }
            if (findChannel != null) {
                repository.clearChannelPush(findChannel.getId(), segment.value);
            }
        }

    }

    /**
     * Builds PushEvents only for keys in options where AboRepository.removeById returns true, and
     * skips the others. For such a key it creates one event for each index from 0 up to
     * options.indexOf(key), using the date and string stored at that index. The events are handed
     * to a coroutine on the abo repository scope. The full options also go to the RSS repository's
     * loader in its own coroutine, so both finish after this method returns.
     */
    public final void dispatchEvents(List<JourneyMonitor> abos, StringLookup options) {
        List<PushEvent> pushEvents = new ArrayList<>();
        for (String key : options.getKeys()) {
            if (!AboRepository.getInstance().removeById(key)) {
                continue;
            }
            for (int i = 0; i < options.indexOf(key); i++) {
                DateTime timestamp = options.getDateAt(key, i);
                PushEvent pushEvent = new PushEvent(key, timestamp, options.getStringAt(key, i));
                for (JourneyMonitor journeyMonitor : abos) {
                    if (journeyMonitor.getId().equals(key)) {
                        pushEvent.setTimestamp(timestamp);
                    }
                }
                pushEvents.add(pushEvent);
            }
        }
        AboRepository aboRepository = AboRepository.getInstance();
        CoroutineUtils.launch(aboRepository.scope, new PushEventTimestampSync(aboRepository, pushEvents));
        RssRepository rssRepository = RssRepository.getInstance();
        CoroutineUtils.launch(rssRepository.scope, new ChannelPushLoader(rssRepository, options));
    }

    /**
     * Stores the current time in milliseconds, as a string, under pushSyncLastTimestamp in the
     * pushSyncMap store; the cast requires that store to be a PrefsStorage.
     */
    public final void saveSyncTimestamp() {
        KeyValueStorage store = StorageFactory.createStore("pushSyncMap");
        String timestamp = String.valueOf(new DateTime().getMillis());
        d0.PreferenceWriter.putString(((PrefsStorage) store).prefs, "pushSyncLastTimestamp", timestamp);
    }

    /**
     * When hasPushFlag(Integer.MAX_VALUE) is false, it calls onFinished at once and does no
     * network work. Otherwise it runs a TaskRunnable with this manager, isNew and the callback on
     * a new thread.
     */
    public final void startSync(AboCallback callback, boolean isNew) {
        if (!MainConfig.instance.hasPushFlag(Integer.MAX_VALUE)) {
            callback.onFinished();
        } else {
            new Thread(new TaskRunnable(this, isNew, callback)).start();
        }
    }

}
