/*
 * Calls the push server's subscription services and runs push work on a background looper. Most
 * calls build a SubscriptionRequest through HciRequests, put one or more service frames into an
 * HCIRequest, send it through HciCommunicator and read the answer with builder.helper.
 * getSubscriptions turns subscription details back into JourneyMonitor objects and RSS segments,
 * and subscribe turns a monitor into a create or update payload, so the two form a round trip over
 * the same fields. Every server call returns only after the answer arrives, so it blocks its
 * calling thread. runOnLooperAsync and ensurePushRegistration share one lazily started
 * HandlerThread.
 */
package app.dataloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.config.NetworkStatusException;
import app.config.ResultException;
import app.config3.JourneyRequestBuilder;
import app.config3.SubscriptionRequest;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.LineAbo;
import app.journey2.NamePair;
import app.journey2.OperationDaysSource;
import app.journey2.SearchResult;
import app.journey3.HciUtils;
import app.journey3.StringJourneyHandle;
import app.journey3.SubscriptionInfo;
import app.maps.bridge.HciResultMapper;
import app.mapping.LocationResultMapper;
import app.push4.PushPrefs;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.PushChannel;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrSearch;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserDelete;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDelete;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrCon;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrDetails;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrJourney;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrResultCode;
import de.talnolor.hci.model.HCISubscrRSS;
import de.talnolor.hci.model.HCISubscrStatistics;
import de.talnolor.notification.registration.PushRegistrationHandler;
import hci.HciCommunicator;
import hci.HciRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * Push subscription calls to the server (SUBSCR_* services) and the looper that push work runs on.
 */
public final class PushSubscriptions {

    /**
     * Created on first use by getLooperThread and never stopped by this class, so every Handler
     * made here posts to this one looper.
     */
    private static HandlerThread looperThread;

    private PushSubscriptions() {
    }

    /**
     * True when the config asks for an explicit user agreement and the user has not given it yet.
     */
    public static boolean isUserAgreementRequired(Context context) {
        // The config key gates the check. When the key is missing, the default false means
        // agreement is never required, whatever PushPrefs holds.
        return MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)
                && !PushPrefs.isUserAgreed(context);
    }

    /**
     * Registration with the push server is put off while the user has turned off the app's
     * notifications, since no push message could be shown then.
     */
    public static boolean isRegistrationAllowed(Context context) {
        // Only the app-wide notification switch is read. A single disabled notification channel
        // does not block registration.
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Runs the task on the push looper, a background thread of its own. When a user agreement is
     * still needed, the agreement query is shown first and the task runs only once it is accepted.
     */
    public static void runOnLooperAsync(Context context, Runnable task) {
        // AgreementRunnable runs directly on the calling thread and gets a Handler for the push
        // looper to hand the task over. A new Handler is made on each call, but all of them share
        // the same looper.
        new AgreementRunnable(context, new Handler(getLooperThread().getLooper()), task, 0).run();
    }

    /**
     * Synchronized so that two first calls on different threads cannot both see null and start two
     * threads. The thread is started before it is returned, because getLooper() on a HandlerThread
     * that was never started gives null.
     */
    private static synchronized HandlerThread getLooperThread() {
        if (looperThread == null) {
            looperThread = new HandlerThread("PushSubscriptions");
            looperThread.start();
        }
        return looperThread;
    }

    /**
     * Deletes the push channel of the user on the server. False when the server reports the
     * channel as not deleted.
     */
    public static boolean unsubscribeChannel(Context context, String userId, String channelId) throws ResultException {
        // The request comes ready-made from createSubscrChannelDeleteRequest instead of going
        // through createRequest, and it uses a fresh HttpConnection rather than a caller's client.
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context),
                builder.createSubscrChannelDeleteRequest(userId, channelId));
        // No requireNonEmpty or checkNoServiceError runs here; isChannelDeleted alone reads the
        // answer.
        return builder.helper.isChannelDeleted(result);
    }

    /**
     * Deletes the subscription with the given id on the server, for example the push of an RSS
     * channel, and returns the id the server deleted. Throws when the server deleted none.
     */
    public static String unsubscribeChannel(Context context, HttpClient2 httpClient, String userId, String subscrId)
            throws ResultException {
        // This overload is told apart from the channel delete above by its HttpClient2 parameter.
        // It deletes one subscription through createSubscrDeleteRequest, not a channel.
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIResult result = new HciCommunicator(context).executeRequest(httpClient,
                builder.createSubscrDeleteRequest(userId, subscrId));
        String deletedId = builder.helper.extractDeletedSubscrId(result);
        // A null id means the answer names no deleted subscription. Turning that into a
        // ResultException makes deleteSubscriptions stop at the first id that fails.
        if (deletedId == null) {
            throw new ResultException(-2, "missing result");
        }
        return deletedId;
    }

    /**
     * The ids of all subscriptions of the user on the server, in the order of the search result:
     * interval, connection, journey, statistics, RSS.
     */
    public static List<String> getSubscriptionIds(Context context, HttpClient2 httpClient) throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        // A single SUBSCR_SEARCH frame for the current user, with frame id "0".
        HCIResult result = new HciCommunicator(context).executeRequest(httpClient,
                createRequest(builder, createSearchFrame(builder, userId)));
        builder.helper.requireNonEmpty(result);
        builder.helper.checkNoServiceError(result);
        List<String> ids = new ArrayList<>();
        // The ids are the keys of a SubscriptionInfo built over the whole result, and each key is
        // cast to String.
        for (Object key : new SubscriptionInfo(result).getKeys()) {
            ids.add((String) key);
        }
        return ids;
    }

    /**
     * Reads the details of the given subscriptions. The request also carries a search frame, so
     * the result's options know all subscription ids of the user. RSS subscriptions come back as
     * segments (feed url, subscription id); every other kind as a monitor. A connection or journey
     * subscription whose trip can no longer be loaded is left out.
     */
    public static SearchResult getSubscriptions(Context context, String userId, List<String> subscriptionIds)
            throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        // The search frame goes first with id 0. Each details frame takes the list size before it
        // is added as its id, so two subscription ids give the frames search "0", details "1" and
        // details "2".
        frames.add(createSearchFrame(builder, userId));
        for (String subscriptionId : subscriptionIds) {
            HCIServiceRequest_SubscrDetails req = new HCIServiceRequest_SubscrDetails();
            req.setUserId(userId);
            // Each id must be a decimal string, because Integer.parseInt throws
            // NumberFormatException rather than ResultException.
            req.setSubscrId(Integer.parseInt(subscriptionId));
            frames.add(createFrame(builder, HCIServiceMethod.SUBSCR_DETAILS, req, frames.size()));
        }
        HCIRequest request = builder.wrapFrames(frames);
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context), request);
        builder.helper.requireNonEmpty(result);
        builder.helper.checkNoServiceError(result);

        List<HCISubscrDetails> details = new ArrayList<>();
        // Result frames are picked by type, not matched by frame id. The search frame is skipped
        // and a details frame with null details is dropped, so details can be shorter than
        // subscriptionIds.
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            if (frame.getRes() instanceof HCIServiceResult_SubscrDetails
                    && ((HCIServiceResult_SubscrDetails) frame.getRes()).getDetails() != null) {
                details.add(((HCIServiceResult_SubscrDetails) frame.getRes()).getDetails());
            }
        }
        // All journeys are fetched in one batch before the loop, and the loop matches them by jid.
        // Connection subscriptions, by contrast, are loaded one server call at a time inside the
        // loop.
        List<Journey> journeys = loadSubscribedJourneys(context, details);

        List<JourneyMonitor> monitors = new ArrayList<>();
        List<NamePair> segments = new ArrayList<>();
        LocationResultMapper locations = new LocationResultMapper();
        for (HCISubscrDetails detail : details) {
            String id = String.valueOf(detail.getSubscrId());
            // An RSS subscription becomes a NamePair and skips every step below, so it gets no
            // status, channels, flags or days.
            if (detail.getRssSubscr() != null) {
                segments.add(new NamePair(detail.getRssSubscr().getUrl(), id));
                continue;
            }
            // These stay null unless a branch sets them. The shared steps after the branches use
            // days and flags only when they are set.
            JourneyMonitor monitor = null;
            HCISubscrDays days = null;
            List<HCISubscrMonitorFlags> flags = null;
            if (detail.getConSubscr() != null) {
                HCISubscrCon con = detail.getConSubscr();
                // The trip is rebuilt from the reconstruction key stored on the server and loaded
                // again over a fresh connection. If loadJourney gives null, the monitor stays null
                // and the subscription is dropped below.
                TripRequest reqParams = TripRequest.fromReconstructionKey(con.getCtxRecon());
                Connection connection = JourneyRequests.loadJourney(context, reqParams, new HttpConnection(context), null);
                if (connection != null) {
                    monitor = new ConnectionPushAbo(connection, reqParams);
                    days = con.getServiceDays();
                    flags = con.getMonitorFlags();
                    // Weekdays are set only when the server sent selected days. Otherwise the
                    // monitor keeps the weekdays it was created with.
                    if (days != null && days.getSelectedDays() != null) {
                        monitor.setSelectedWeekdays(builder.helper.getRepeatedDays(days));
                    }
                }
            } else if (detail.getIntvlSubscr() != null) {
                HCISubscrIntvl intvl = detail.getIntvlSubscr();
                // An interval subscription must carry service days and a via list, because
                // days.getBeginDate(), getSelectedWeekdays() and getViaLocL() are read without a
                // null check.
                days = intvl.getServiceDays();
                flags = intvl.getMonitorFlags();
                // The vias are copied in order into an array of the same size. An empty via list
                // gives an empty array.
                Location[] vias = new Location[intvl.getViaLocL().size()];
                for (int i = 0; i < vias.length; i++) {
                    vias[i] = locations.toLocation(intvl.getViaLocL().get(i), null);
                }
                // The start combines the begin date of the service days with the interval's time.
                // The period is copied onto the request after construction.
                TripRequest reqParams = new TripRequest(locations.toLocation(intvl.getDepLoc(), null),
                        locations.toLocation(intvl.getArrLoc(), null), vias,
                        HciUtils.parseDateTime(days.getBeginDate(), intvl.getTime()));
                reqParams.period = intvl.getPeriod();
                monitor = new IntervalPushAbo(reqParams);
                // Intervals and statistics read weekdays from getSelectedWeekdays through
                // parseDayMask, while connections and journeys read getSelectedDays through
                // getRepeatedDays. These match what subscribe sends for lines and through
                // fillDays.
                monitor.setSelectedWeekdays(builder.helper.parseDayMask(days.getSelectedWeekdays()));
            } else if (detail.getJnySubscr() != null) {
                HCISubscrJourney jny = detail.getJnySubscr();
                Journey journey = null;
                // The first journey whose handle data equals the jid is used. With no match, the
                // monitor stays null and the subscription is dropped.
                for (Journey candidate : journeys) {
                    if (jny.getJid().equals(candidate.getHandle().getData())) {
                        journey = candidate;
                        break;
                    }
                }
                if (journey != null) {
                    JourneyPushAbo abo = new JourneyPushAbo(journey);
                    days = jny.getServiceDays();
                    flags = jny.getMonitorFlags();
                    abo.setJourneyId(jny.getJid());
                    abo.setJourneyDepartureLocation(locations.toLocation(jny.getDepLoc(), null));
                    abo.setJourneyArrivalLocation(locations.toLocation(jny.getArrLoc(), null));
                    // Both times are parsed against the same begin date, days.getBeginDate(). That
                    // value is read without a null check, so a journey subscription needs service
                    // days.
                    abo.setJourneyDepartureTime(HciUtils.parseDateTime(days.getBeginDate(), jny.getDepTime()));
                    abo.setJourneyArrivalTime(HciUtils.parseDateTime(days.getBeginDate(), jny.getArrTime()));
                    if (days.getSelectedDays() != null) {
                        abo.setSelectedWeekdays(builder.helper.getRepeatedDays(days));
                    }
                    monitor = abo;
                }
            } else if (detail.getStatSubscr() != null) {
                HCISubscrStatistics stat = detail.getStatSubscr();
                days = stat.getServiceDays();
                // With a region id this is a region subscription. Without one it becomes a LineAbo
                // keyed by the subscription id, whose begin and end times go into origin and
                // destination.
                if (stat.getRegionId() != null) {
                    monitor = new RegionPushAbo(stat.getRegionId());
                } else {
                    LineAbo abo = new LineAbo(id);
                    abo.name = stat.getLineName();
                    abo.origin = toTimeOfDay(stat.getBeginTime());
                    abo.destination = toTimeOfDay(stat.getEndTime());
                    monitor = abo;
                }
                if (days != null) {
                    monitor.setSelectedWeekdays(builder.helper.parseDayMask(days.getSelectedWeekdays()));
                }
            }
            // Reached when the kind is unknown, or when a trip or journey could not be loaded.
            // That subscription is left out of the monitors, but its id still appears in the
            // result's SubscriptionInfo.
            if (monitor == null) {
                continue;
            }
            monitor.setId(id);
            // A missing or unknown status string becomes NONE; see toMonitorStatus.
            monitor.setStatus(toMonitorStatus(detail.getStatus()));
            if (detail.getChannelIds() != null) {
                // The channel ids are copied into a new ArrayList, so the monitor holds its own
                // list.
                monitor.setSubscribedChannelIds(new ArrayList<>(detail.getChannelIds()));
            }
            if (detail.getHysteresis() != null) {
                builder.helper.applyHysteresisConfig(monitor, detail.getHysteresis());
            }
            // Flags are stored by enum name. A null or empty flag list leaves the monitor's flags
            // as they were.
            if (flags != null && !flags.isEmpty()) {
                List<String> flagNames = new ArrayList<>();
                for (HCISubscrMonitorFlags flag : flags) {
                    flagNames.add(flag.name());
                }
                monitor.setMonitorFlags(flagNames);
            }
            if (days != null) {
                monitor.setEndDate(HciUtils.parseDate(days.getEndDate()));
                // A missing pause end gives a null date and so no pause limit. Otherwise the limit
                // below adds 24 * 60 = 1440 minutes to the pause day's minutes, and subscribe
                // takes one minute off again, so the same pause date goes back to the server.
                DateTime pauseDay = HciUtils.parseDate(days.getPauseEnd());
                // a pause lasts until the end of its last day
                monitor.setPauseLimit(pauseDay == null ? null : new DateTime(pauseDay.getMinutes() + 24 * 60));
            }
            monitors.add(monitor);
        }
        // The SubscriptionInfo wraps the whole result, search frame included, so it still knows
        // the ids of subscriptions left out of the monitors.
        return new SearchResult(monitors, segments, new SubscriptionInfo(result));
    }

    /**
     * Creates the subscription on the server, or updates it when the monitor already has an id,
     * and stores the id the server answers with in the monitor.
     */
    public static void subscribe(Context context, HttpClient2 httpClient, JourneyMonitor abo) throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        // A null or empty id means create. Any other id must parse as an integer for the update
        // below.
        boolean isNew = abo.getId() == null || abo.getId().length() == 0;

        // days is made up front for every kind, but the interval branch replaces it with the days
        // that createSubscrIntvl built. Because of that replacement, the pause end set further
        // down lands in the days the request actually carries.
        HCISubscrDays days = new HCISubscrDays();
        HCISubscrCon con = null;
        HCISubscrIntvl intvl = null;
        HCISubscrJourney jny = null;
        HCISubscrStatistics stat = null;
        if (abo instanceof ConnectionPushAbo) {
            ConnectionPushAbo connectionAbo = (ConnectionPushAbo) abo;
            con = new HCISubscrCon();
            con.setCtxRecon(connectionAbo.getConnection().getReconstructionKey());
            con.setMonitorFlags(builder.toMonitorFlags(abo));
            // A connection starts from its abo start date, a journey from its departure time;
            // fillDays falls back to now when that date is null.
            fillDays(builder, days, abo, connectionAbo.getAboStartDate());
            con.setServiceDays(days);
        } else if (abo instanceof IntervalPushAbo) {
            intvl = builder.createSubscrIntvl((IntervalPushAbo) abo, builder.toMonitorFlags(abo));
            days = intvl.getServiceDays();
        } else if (abo instanceof JourneyPushAbo) {
            JourneyPushAbo journeyAbo = (JourneyPushAbo) abo;
            jny = new HCISubscrJourney();
            jny.setJid(journeyAbo.getJourneyId());
            jny.setDepLoc(HciUtils.toHciLocation(journeyAbo.getJourneyDepartureLocation()));
            jny.setArrLoc(HciUtils.toHciLocation(journeyAbo.getJourneyArrivalLocation()));
            jny.setDepTime(HciUtils.formatTimeDefault(journeyAbo.getJourneyDepartureTime()));
            jny.setArrTime(HciUtils.formatTimeDefault(journeyAbo.getJourneyArrivalTime()));
            jny.setMonitorFlags(builder.toMonitorFlags(abo));
            fillDays(builder, days, abo, journeyAbo.getJourneyDepartureTime());
            jny.setServiceDays(days);
        } else if (abo instanceof RegionPushAbo) {
            stat = new HCISubscrStatistics();
            stat.setRegionId(((RegionPushAbo) abo).getRegionId());
            // A region subscription sends only today as its begin date, with no weekdays and no
            // monitor flags.
            days.setBeginDate(HciUtils.getHciDateFormat(new DateTime()));
            stat.setServiceDays(days);
        } else if (abo instanceof LineAbo) {
            LineAbo lineAbo = (LineAbo) abo;
            stat = new HCISubscrStatistics();
            stat.setLineName(lineAbo.name);
            // Begin and end times are sent only when they are set. The weekdays go as a string
            // with one '1' or '0' per array entry.
            if (lineAbo.origin != null) {
                stat.setBeginTime(HciUtils.formatTimeDefault(lineAbo.origin));
            }
            if (lineAbo.destination != null) {
                stat.setEndTime(HciUtils.formatTimeDefault(lineAbo.destination));
            }
            days.setBeginDate(HciUtils.getHciDateFormat(new DateTime()));
            days.setSelectedWeekdays(toWeekdayMask(abo.getSelectedWeekdays()));
            stat.setServiceDays(days);
        } else {
            // Any other monitor type fails before a request is built, with the same code -2 used
            // for the other local failures in this class.
            throw new ResultException(-2, "Unknown subscription " + abo);
        }
        // Taking one minute off turns the limit back into the pause day. A limit at 00:00 of the
        // following day becomes 23:59 of the pause day, and only the date is formatted.
        if (abo.getPauseLimit() != null) {
            // the limit is the end of the last pause day, which the server expects as the pause end
            days.setPauseEnd(HciUtils.getHciDateFormat(new DateTime(abo.getPauseLimit().getMinutes() - 1)));
        }

        HCIServiceRequest req;
        // Create and update carry the same payload. Only update sets a subscription id, which
        // needs abo.getId() to be a decimal integer.
        if (isNew) {
            HCIServiceRequest_SubscrCreate create = new HCIServiceRequest_SubscrCreate();
            create.setUserId(userId);
            // getSubscribedChannelIds must not return null, because new ArrayList<>(null) throws
            // NullPointerException.
            create.setChannelIds(new ArrayList<>(abo.getSubscribedChannelIds()));
            create.setConSubscr(con);
            create.setIntvlSubscr(intvl);
            create.setJnySubscr(jny);
            create.setStatSubscr(stat);
            // Hysteresis goes only with connection, interval and journey subscriptions. Statistics
            // subscriptions, region or line, are sent without it.
            if (con != null || intvl != null || jny != null) {
                create.setHysteresis(builder.createHysteresisCon(abo));
            }
            req = create;
        } else {
            HCIServiceRequest_SubscrUpdate update = new HCIServiceRequest_SubscrUpdate();
            update.setUserId(userId);
            update.setSubscrId(Integer.parseInt(abo.getId()));
            update.setChannelIds(new ArrayList<>(abo.getSubscribedChannelIds()));
            update.setConSubscr(con);
            update.setIntvlSubscr(intvl);
            update.setJnySubscr(jny);
            update.setStatSubscr(stat);
            if (con != null || intvl != null || jny != null) {
                update.setHysteresis(builder.createHysteresisCon(abo));
            }
            req = update;
        }
        // The frame method follows isNew, and the single frame always has id 0.
        HCIResult result = new HciCommunicator(context).executeRequest(httpClient,
                createRequest(builder, createFrame(builder, isNew ? HCIServiceMethod.SUBSCR_CREATE : HCIServiceMethod.SUBSCR_UPDATE, req, 0)));
        // The server's id replaces the monitor's id, so a monitor created here is sent as an
        // update on the next call.
        abo.setId(builder.helper.extractSubscrId(result));
    }

    /**
     * Subscribes the RSS feed at the url for the device with the given push registration and
     * returns the new subscription id. A disabled feed is kept on the server without notifying.
     */
    public static String addRssFeed(Context context, HttpConnection connection, String registrationId, String url, boolean enable)
            throws ResultException, NetworkStatusException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCISubscrRSS rss = new HCISubscrRSS();
        rss.setUrl(url);
        // The registration id is the address the feed notifies, while the user id is set on the
        // create request below.
        rss.setAddress(registrationId);
        rss.setActive(enable);
        HCIServiceRequest_SubscrCreate req = new HCIServiceRequest_SubscrCreate();
        req.setUserId(PushRegistrationHandler.getInstance().getUserId(context));
        req.setRssSubscr(rss);
        HCIResult result = new HciCommunicator(context).executeRequest(connection,
                createRequest(builder, createFrame(builder, HCIServiceMethod.SUBSCR_CREATE, req, 0)));
        // Unlike getSubscriptions, this reads the id without requireNonEmpty or
        // checkNoServiceError first.
        return builder.helper.extractSubscrId(result);
    }

    /**
     * Pauses the subscription with the given id for the rest of today, or ends its pause. An empty
     * id pauses or resumes all subscriptions of the user.
     */
    public static void setSubscriptionPaused(Context context, HttpClient2 httpClient, String userId, String subscrId,
                                             boolean paused, boolean forceUpdate) throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIServiceRequest_SubscrUpdate req = new HCIServiceRequest_SubscrUpdate();
        req.setUserId(userId);
        // A null or empty id leaves the subscription id unset, so the update carries only the user
        // and the pause end.
        if (subscrId != null && subscrId.length() > 0) {
            req.setSubscrId(Integer.parseInt(subscrId));
        }
        // an empty pause end ends the pause
        req.setPauseEnd(paused ? HciUtils.getHciDateFormat(new DateTime()) : "");
        HCIResult result = new HciCommunicator(context).executeRequest(httpClient,
                createRequest(builder, createFrame(builder, HCIServiceMethod.SUBSCR_UPDATE, req, 0)));
        builder.helper.extractSubscrId(result);
    }

    /**
     * The push channels of the user as the server knows them.
     */
    public static List<PushChannel> getChannels(Context context) throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context),
                createRequest(builder, createSearchFrame(builder, userId)));
        builder.helper.requireNonEmpty(result);
        builder.helper.checkNoServiceError(result);
        List<PushChannel> channels = new ArrayList<>();
        // Channels are collected in order from every SUBSCR_SEARCH result frame. The single search
        // frame sent here gives at most one such frame.
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            if (frame.getRes() instanceof HCIServiceResult_SubscrSearch) {
                for (HCISubscrChannel channel : ((HCIServiceResult_SubscrSearch) frame.getRes()).getChannels()) {
                    channels.add(builder.helper.toPushChannel(channel));
                }
            }
        }
        return channels;
    }

    /**
     * Creates the push channel of this device on the server, with the address (the push token),
     * the app's language and every subscription kind the config enables, and returns the channel
     * the server made.
     */
    public static PushChannel createChannel(Context context, String userId, String address, boolean isConfigChangeRequested)
            throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        List<PushChannel.ChannelType> types = new ArrayList<>();
        // Each flag the config has adds one channel type, in this fixed order: 1 connection, 2
        // interval, 4 journey, 8 region statistics, 16 RSS. With only 1 and 16 set, for example,
        // the channel covers connection details and RSS feeds.
        if (MainConfig.instance.hasPushFlag(1)) {
            types.add(PushChannel.ChannelType.DETAILS_CONNECTION);
        }
        if (MainConfig.instance.hasPushFlag(2)) {
            types.add(PushChannel.ChannelType.DETAILS_INTERVAL);
        }
        if (MainConfig.instance.hasPushFlag(4)) {
            types.add(PushChannel.ChannelType.DETAILS_JOURNEY);
        }
        if (MainConfig.instance.hasPushFlag(8)) {
            types.add(PushChannel.ChannelType.STATISTICS_REGION);
        }
        if (MainConfig.instance.hasPushFlag(16)) {
            types.add(PushChannel.ChannelType.FEED_RSS);
        }
        // The language comes from a string resource of the app, and the last argument is passed as
        // null.
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context),
                builder.createSubscrChannelCreateRequest(userId, address, types,
                        context.getString(R.string.haf_config_language_key2), null));
        return builder.helper.parseChannelResult(result);
    }

    /**
     * Sends the channel to the server and returns the channel as the server stored it.
     */
    public static PushChannel updateChannel(Context context, String userId, PushChannel channel, boolean isConfigChangeRequested)
            throws ResultException {
        // Uses a fresh HttpConnection, like createChannel and getChannels.
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context),
                builder.createSubscrChannelUpdateRequest(userId, channel));
        return builder.helper.parseChannelResult(result);
    }

    /**
     * Registers this device for push on the server first when it is not registered yet, then
     * runs the action on the main thread. The action runs also when the registration failed.
     */
    public static void ensurePushRegistration(final Context context, final Runnable action) {
        runOnLooperAsync(context, () -> {
            PushRegistrationHandler handler = PushRegistrationHandler.getInstance();
            // This runs on the push looper, so registration happens off the main thread and only
            // after any agreement query has been accepted.
            if (!handler.isRegisteredOnServer(context)) {
                handler.updateServerRegistration(context, false);
            }
            // The action is posted rather than run, so it executes on the main thread after this
            // task returns, whether registration was needed or not.
            new Handler(Looper.getMainLooper()).post(action);
        });
    }

    /**
     * Deletes every subscription of the user on the server.
     */
    public static void deleteSubscriptions(Context context, HttpClient2 httpClient) throws ResultException, NetworkStatusException {
        // The ids are read once up front and deleted with one request each. The first delete that
        // throws stops the loop and leaves the rest on the server.
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        for (String subscriptionId : getSubscriptionIds(context, httpClient)) {
            unsubscribeChannel(context, httpClient, userId, subscriptionId);
        }
    }

    /**
     * Deletes the push user of this device on the server.
     */
    public static void unsubscribeUser(Context context, HttpClient2 httpClient) throws ResultException, NetworkStatusException {
        // The user delete goes out as a single frame through createRequest.
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIServiceRequest_SubscrUserDelete req = new HCIServiceRequest_SubscrUserDelete();
        req.setUserId(PushRegistrationHandler.getInstance().getUserId(context));
        HCIResult result = new HciCommunicator(context).executeRequest(httpClient,
                createRequest(builder, createFrame(builder, HCIServiceMethod.SUBSCR_USER_DELETE, req, 0)));
        builder.helper.requireNonEmpty(result);
        builder.helper.checkNoServiceError(result);
        // Only the first result frame is read, the answer to the one frame sent. Any other result
        // type counts as an invalid answer.
        if (!(result.getSvcResL().get(0).getRes() instanceof HCIServiceResult_SubscrUserDelete)) {
            throw new ResultException(-2, "Invalid result");
        }
        HCIServiceResult_SubscrUserDelete res = (HCIServiceResult_SubscrUserDelete) result.getSvcResL().get(0).getRes();
        // A code other than OK is handed to throwOnError together with its result.
        if (res.getResult().getResultCode() != HCISubscrResultCode.OK) {
            builder.helper.throwOnError(res.getResult(), "Result error");
        }
    }

    /**
     * Used alone and as the first frame of getSubscriptions, always with frame id 0.
     */
    private static HCIServiceRequestFrame createSearchFrame(SubscriptionRequest builder, String userId) {
        HCIServiceRequest_SubscrSearch req = new HCIServiceRequest_SubscrSearch();
        req.setUserId(userId);
        return createFrame(builder, HCIServiceMethod.SUBSCR_SEARCH, req, 0);
    }

    private static HCIServiceRequestFrame createFrame(SubscriptionRequest builder, HCIServiceMethod method,
                                                      HCIServiceRequest req, int id) {
        // Each frame gets its own config from createConfig. The numeric id is stored as a string,
        // so 2 becomes "2".
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setCfg(builder.createConfig());
        frame.setMeth(method);
        frame.setReq(req);
        frame.setId(String.valueOf(id));
        return frame;
    }

    /**
     * Wraps one frame in a one-element list, the same shape that wrapFrames takes for multi-frame
     * requests.
     */
    private static HCIRequest createRequest(SubscriptionRequest builder, HCIServiceRequestFrame frame) {
        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        frames.add(frame);
        return builder.wrapFrames(frames);
    }

    /**
     * A repeating subscription runs from the start day on the days of its weekday bitfield; a
     * one-off subscription only on its start day.
     */
    private static void fillDays(SubscriptionRequest builder, HCISubscrDays days, JourneyMonitor abo, DateTime startDate) {
        // A null start date falls back to now. A repeating monitor must be an OperationDaysSource,
        // or the cast below throws ClassCastException; a one-off monitor sends the same date as
        // begin and end.
        DateTime begin = startDate != null ? startDate : new DateTime();
        days.setBeginDate(HciUtils.getHciDateFormat(begin));
        if (abo.isRepetitionSet()) {
            days.setSelectedDays(builder.createWeekdaysBitfield((OperationDaysSource) abo));
        } else {
            days.setEndDate(HciUtils.getHciDateFormat(begin));
        }
    }

    /**
     * One character per entry in array order, so {true, false, true} gives "101" and an empty
     * array gives an empty string.
     */
    private static String toWeekdayMask(boolean[] weekdays) {
        StringBuilder mask = new StringBuilder(weekdays.length);
        for (boolean selected : weekdays) {
            mask.append(selected ? '1' : '0');
        }
        return mask.toString();
    }

    /**
     * A negative value from parseTimeToMinutes gives null, so origin or destination stays unset.
     * Any other value is passed as the minute argument with hour 0.
     */
    private static DateTime toTimeOfDay(String hciTime) {
        int hhmm = HciUtils.parseTimeToMinutes(hciTime);
        return hhmm < 0 ? null : DateTime.fromHourMinute(0, hhmm);
    }

    /**
     * Matches the server's string against the enum names exactly, case included. Null or an
     * unknown name gives NONE instead of the exception that MonitorStatus.valueOf would throw.
     */
    private static JourneyMonitor.MonitorStatus toMonitorStatus(String status) {
        if (status != null) {
            for (JourneyMonitor.MonitorStatus value : JourneyMonitor.MonitorStatus.values()) {
                if (value.name().equals(status)) {
                    return value;
                }
            }
        }
        return JourneyMonitor.MonitorStatus.NONE;
    }

    /**
     * Loads the journeys of all journey subscriptions in one request; none when there are none.
     */
    private static List<Journey> loadSubscribedJourneys(Context context, List<HCISubscrDetails> details) throws ResultException {
        // One StringJourneyHandle per journey subscription, in details order. Equal jids are not
        // merged.
        List<JourneyHandle> handles = new ArrayList<>();
        for (HCISubscrDetails detail : details) {
            if (detail.getJnySubscr() != null) {
                handles.add(new StringJourneyHandle(detail.getJnySubscr().getJid()));
            }
        }
        if (handles.isEmpty()) {
            return new ArrayList<>();
        }
        JourneyRequestBuilder builder = HciRequests.createJourneyRequestBuilder(context);
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context),
                builder.buildJourneyDetailsList(handles));
        // A null result throws, so getSubscriptions fails as a whole instead of dropping only the
        // journey subscriptions.
        if (result == null) {
            throw new ResultException(-2, "Could not get journeys from server");
        }
        // getSubscriptions matches these journeys by jid, so their order in the list does not
        // matter.
        return ((HciResultMapper) builder.resultMapper).getJourneys(result);
    }
}
