package app.support;

import app.search.LocationItem;
import app.connection.request.TripRequest;
import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import app.api.ApiDescriptor;
import app.api.ApiHandle;
import app.calls.ClientCall;
import app.cct.CctBackend;
import app.cct.model.LogResponse;
import app.cct.model.LogResponseParser;
import app.encoding.EncodeException;
import app.encoding.json.JsonEncoder;
import app.format.LocationUpdater;
import app.util2.LocationParser;
import app.journey3.HciUtils;
import app.iid.MessengerClient;
import app.iid.MessengerConnection;
import app.iid.RegistrationRpc;
import app.inject.ValueSource;
import app.journey2.DateTime;
import app.location.LocationClient;
import app.location.LocationFeatures;
import app.location.internal.LocationClientImpl;
import app.location.internal.LocationService;
import app.location.internal.ServiceClient;
import app.log.Decompressor;
import app.messaging.TopicSync;
import app.nearby.NearbySearch;
import app.velnono.OnboardingStateProvider;
import app.report.ReportApi;
import app.report.ReportClient;
import app.report.ReportService;
import app.request.RequestParams;
import app.resolve.LocationResolver;
import app.scheduling.ScheduledWork;
import app.scheduling.init.WorkSetup;
import app.sync.SyncGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import app.text.Strings;
import app.time.Clock;
import listener.OnIndexChangedListener;

import de.talnolor.app.AppController;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCIOneFieldSearchRequest;
import de.talnolor.hci.model.HCIOneFieldSearchRequestType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_OneFieldSearch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Each constructor essentially wraps a different value so the same interface can treat them differently.
 */
public class TaskAdapter implements AboDaoImpl, ValueSource, SyncGuard.GuardedWork, ClientCall, OnCompleteListener, Continuation, OnSuccessListener, OnIndexChangedListener, OnboardingStateProvider, LocationUpdater {
    /**
     * ghostViewClassFetched records that the lookup ran, not that it succeeded.
     */
    public static Class<?> ghostViewClass;
    public static boolean ghostViewClassFetched;
    public static Method cachedMethod;
    public static boolean cachedMethodLookupDone;
    public static Method cachedSetMethod;
    public static boolean cachedSetMethodLookupDone;
    /** The object that this adapter wraps. */
    public Object value;
    /** The type of object that this adapter wraps. */
    public final int type;

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public TaskAdapter(CctBackend backend) {
        // The switch-based methods dispatch on type. value must be the class that the branch for
        // that tag casts to, or a ClassCastException follows.
        type = 2;
        value = backend;
    }

    public TaskAdapter(ValueSource provider) {
        type = 3;
        value = provider;
    }

    public TaskAdapter(ScheduledWork jobInfoScheduler) {
        type = 4;
        value = jobInfoScheduler;
    }

    public TaskAdapter(WorkSetup executor) {
        type = 5;
        value = executor;
    }

    public TaskAdapter(View view) {
        type = 0;
        value = view;
    }

    public TaskAdapter(LocationClient option) {
        type = 10;
        value = option;
    }

    public TaskAdapter(CountDownLatch latch) {
        type = 11;
        value = latch;
    }

    public TaskAdapter(RegistrationRpc instanceId) {
        type = 12;
        value = instanceId;
    }

    public TaskAdapter(MessengerConnection.PendingRequest process) {
        type = 13;
        this.value = process;
    }

    public TaskAdapter(ScheduledFuture future) {
        type = 14;
        value = future;
    }

    public TaskAdapter(Field field) {
        type = 16;
        value = field;
    }

    public TaskAdapter(com.google.android.gms.common.internal.g_2 payload) {
        type = 8;
        value = payload;
    }

    public TaskAdapter(ServiceClient apiClient) {
        type = 9;
        value = apiClient;
    }

    public TaskAdapter(NearbySearch search) {
        type = 21;
        value = search;
    }

    public TaskAdapter(androidx.lifecycle.MutableLiveData<Integer> indexData) {
        type = 18;
        this.value = indexData;
    }

    public TaskAdapter(ConnectionGroupConfiguration configuration) {
        type = 22;
        value = configuration;
    }

    public TaskAdapter(AppController controller) {
        type = 20;
        this.value = controller;
    }

    public TaskAdapter(FirebaseMessaging messaging) {
        type = 15;
        value = messaging;
    }

    public TaskAdapter(Context context) {
        type = 23;
        // With a null receiver, registerReceiver registers nothing and returns the current sticky
        // battery Intent, or null. The value is a snapshot and is not refreshed.
        value = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Entries are copied into a new map, so later puts and removes do not affect the source. The
     * values themselves are shared. This throws ClassCastException if the source does not hold a
     * HashMap.
     */
    public TaskAdapter(TaskAdapter adapter) {
        type = 26;
        HashMap<String, Object> cache = new HashMap<>(14);
        value = cache;
        cache.putAll((HashMap<String, Object>)adapter.value);
    }

    /**
     * Tags 19, 24, 25 and 26 create their own value. Every other tag gets a LocationParser, which
     * parseSearchResult casts value to.
     */
    public TaskAdapter(int type) {
        this.type = type;
        switch (type) {
            case 19:
                // Starts as TRUE. getLoadingState returns this object.
                value = new androidx.lifecycle.MutableLiveData<>(Boolean.TRUE);
                break;
            case 24:
                value = new LocationResolver(5);
                break;
            case 25:
                value = new ReentrantLock();
                break;
            case 26:
                value = new HashMap<String, Object>(14);
                break;
            default:
                value = new LocationParser();
                break;
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Service synchronization">
    public void checkConnected() {
        // The location branch of fetchLastLocation calls this before getService. A disconnected
        // client throws before the task result is set.
        if (!((ServiceClient)value).isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    public IInterface getService() {
        return (LocationService) ((ServiceClient)value).getServiceInterface();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Job schedulers">
    @Override
    public Object buildJobSchedulingConfig() {
        Clock clock = (Clock) ((ValueSource)value).buildJobSchedulingConfig();
        HashMap<Priority, c_2.a_2> map = new HashMap<>();
        Priority defaultPriority = Priority.DEFAULT;
        c_2.a_2.a_3 defaultConfig = c_2.a_2.a();
        // 30 seconds is 30000 ms. One day, used for all three priorities, is 86400000 ms.
        defaultConfig.b(TimeUnit.SECONDS.toMillis(30L));
        defaultConfig.c(TimeUnit.DAYS.toMillis(1L));
        map.put(defaultPriority, defaultConfig.a());
        Priority highestPriority = Priority.HIGHEST;
        c_2.a_2.a_3 highestConfig = c_2.a_2.a();
        highestConfig.b(TimeUnit.SECONDS.toMillis(1L));
        highestConfig.c(TimeUnit.DAYS.toMillis(1L));
        map.put(highestPriority, highestConfig.a());
        Priority veryLowPriority = Priority.VERY_LOW;
        c_2.a_2.a_3 veryLowConfig = c_2.a_2.a();
        veryLowConfig.b(TimeUnit.DAYS.toMillis(1L));
        veryLowConfig.c(TimeUnit.DAYS.toMillis(1L));
        // Only VERY_LOW gets flags. The set is unmodifiable, and it is null-checked before it is
        // assigned to the builder field.
        c_2.b_2[] flagValues = {c_2.b_2.NETWORK_UNMETERED, c_2.b_2.DEVICE_IDLE};
        Set set = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flagValues)));
        com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2.b_3 veryLowBuilder =
                (com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2.b_3) veryLowConfig;
        Objects.requireNonNull(set, "Null flags");
        veryLowBuilder.c = set;
        map.put(veryLowPriority, veryLowBuilder.a());
        // The clock from the wrapped source is checked only after the map has been built.
        Objects.requireNonNull(clock, "missing required property: clock");
        // Three priorities are configured here. If Priority gains a constant without an entry,
        // this throws.
        if (map.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap<>();
        return new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(clock, map);
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Notification subscribers">
    @Override
    public void onSuccess(Object subscription) {
        FirebaseMessaging messaging = (FirebaseMessaging) value;
        TopicSync topics = (TopicSync)subscription;
        // Work is scheduled only when there are queued operations.
        if (messaging.c.b() && topics.operations.peek() != null) {
            boolean syncing;
            // syncing is read while holding the TopicSync monitor. scheduleSync, called with 0,
            // runs after that lock is released.
            synchronized (topics) {
                syncing = topics.syncing;
            }
            if (!syncing) {
                topics.scheduleSync(0L);
            }
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Simple getters and setters">
    @Override
    public LiveData<Boolean> getLoadingState() {
        return (LiveData<Boolean>)value;
    }

    @Override
    public void checkNavigationItem(int index) {
        ((androidx.lifecycle.MutableLiveData<Integer>)value).postValue(index);
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Stations near location">
    public void fetchStationsNear(de.talnolor.data.Location location) {
        ((NearbySearch) value).search(location, 10000);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Connection groups">
    public List<ConnectionSortMode> getSortModes() {
        // With no configuration, a new list with TIME_AUTO, PRICE and DURATION is returned in that
        // order, so callers may modify it.
        if ((ConnectionGroupConfiguration)this.value != null) {
            return ((ConnectionGroupConfiguration)value).getAvailableSortModes();
        }
        ArrayList<ConnectionSortMode> list = new ArrayList<>();
        list.add(new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.TIME_AUTO));
        list.add(new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.PRICE));
        list.add(new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.DURATION));

        return list;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Ghost view">
    @Override
    public void setVisibility(int visibility) {
        ((View) value).setVisibility(visibility);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Parsing">
    public List<RequestParams> parseSearchResult(HCIResult hciresult) {
        LinkedList<RequestParams> list = new LinkedList<>();
        // The result is an empty list unless there is exactly one service result frame holding a
        // OneFieldSearch result with common data.
        if (hciresult != null && hciresult.getSvcResL().size() == 1) {
            HCIServiceResultFrame hcisvcres1 = (HCIServiceResultFrame) hciresult.getSvcResL().get(0);
            HCIServiceResult res = hcisvcres1.getRes();
            if (res instanceof HCIServiceResult_OneFieldSearch && ((HCIServiceResult_OneFieldSearch) res).getCommon() != null) {
                HCIServiceResult_OneFieldSearch hciservicerr = (HCIServiceResult_OneFieldSearch) res;
                List<HCILocation> locations = (hciservicerr).getCommon().getLocL();
                DateTime date;
                // Both date and time must be present; otherwise a DateTime from the no-argument
                // constructor is used.
                if ((hciservicerr).getOutDate() != null && (hciservicerr).getOutTime() != null) {
                    int int1 = HciUtils.parseDate((hciservicerr).getOutDate()).toDayCount();
                    int int2 = HciUtils.parseTimeToMinutes((hciservicerr).getOutTime());
                    date = new DateTime(int1, int2);
                } else {
                    date = new DateTime();
                }
                Iterator<HCIOneFieldSearchRequest> iterator = hciservicerr.getReqL().iterator();
                while (iterator.hasNext()) {
                    HCIOneFieldSearchRequest req = iterator.next();
                    // This depends only on the response, so every request in the loop gets the
                    // same value.
                    boolean isDep = HCILocationDataType.DEP.equals((hciservicerr).getOutMode());
                    if (HCIOneFieldSearchRequestType.CON.equals(req.getType())) {
                        // Every arrival is paired with every departure. For example, 2 arrivals
                        // and 3 departures give 6 TripRequests, all sharing the same vias
                        // array.
                        if (req.getArrLocRefL().size() != 0 && req.getDepLocRefL().size() != 0) {
                            de.talnolor.data.Location[] vias = null;
                            // A null via list means no vias are set. An empty list sets a
                            // zero-length array.
                            if (req.getViaLocRefL() != null) {
                                vias = new de.talnolor.data.Location[req.getViaLocRefL().size()];
                                for (int i = 0; i < req.getViaLocRefL().size(); i++) {
                                    // Location references index into the common location list, so
                                    // an index out of range throws IndexOutOfBoundsException.
                                    vias[i] = ((LocationParser) value).parse(locations.get((Integer) req.getViaLocRefL().get(i)), hciservicerr.getCommon());
                                }
                            }
                            for (int arrRef : req.getArrLocRefL()) {
                                for (int depRef : req.getDepLocRefL()) {
                                    de.talnolor.data.Location arr = ((LocationParser) value).parse(locations.get(arrRef), hciservicerr.getCommon());
                                    de.talnolor.data.Location dep = ((LocationParser) value).parse(locations.get(depRef), hciservicerr.getCommon());
                                    TripRequest parameters = new TripRequest(dep, arr, date, isDep);
                                    if (vias != null) {
                                        parameters.viaLocations = vias;
                                    }
                                    list.add(parameters);
                                }
                            }
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_DEP.equals(req.getType())) {
                        if (req.getDepLocRefL().size() == 0) {
                            continue;
                        }
                        for (int depRef : req.getDepLocRefL()) {
                            de.talnolor.data.Location dep = ((LocationParser) value).parse(locations.get(depRef), hciservicerr.getCommon());
                            list.add(new LocationItem(dep, date, isDep));
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_ARR.equals(req.getType())) {
                        if (req.getDepLocRefL().size() == 0) {
                            continue;
                        }
                        for (int arrRef : req.getArrLocRefL()) {
                            de.talnolor.data.Location arr = ((LocationParser) value).parse(locations.get(arrRef), hciservicerr.getCommon());
                            list.add(new LocationItem(arr, date, isDep));
                        }
                    }
                }
            }
        }

        return list;
    }

    @Override
    public Object then(Task task) {
        try {
            Objects.requireNonNull((RegistrationRpc) value);
            // getResult may throw the IOException itself. The catch below rethrows it unchanged,
            // without a throws clause.
            Bundle extras = (Bundle) task.getResult(IOException.class);
            if (extras == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }

            String string;
            // registration_id wins, and the unregistered value is the fallback. An "RST" error
            // maps to INSTANCE_ID_RESET, other errors are passed through as the message, and
            // anything else is SERVICE_NOT_AVAILABLE.
            if ((string = extras.getString("registration_id")) == null) {
                if ((string = extras.getString("unregistered")) == null) {
                    String error = extras.getString("error");
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (error != null) {
                        throw new IOException(error);
                    }
                    String valueOf = String.valueOf(extras);
                    // "Unexpected response: " is 21 characters, so the builder never has to grow.
                    // For example, a 30-character bundle string gives a capacity of 51.
                    int length = valueOf.length();
                    // The new Throwable only adds a stack trace to the log entry; it is not
                    // thrown.
                    Log.w("FirebaseInstanceId", Strings.append(new StringBuilder(length + 21), "Unexpected response: ", valueOf), new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return string;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Object merge(Object arguments, Map knownLocations, boolean depIso) {
        return resolveLocations((RequestParams) arguments, knownLocations, depIso);
    }

    /**
     * Returns null as soon as any location fails to resolve. Entries replaced before that point
     * stay replaced in the map getStartLocations returned.
     */
    public RequestParams resolveLocations(RequestParams arguments, Map<String, de.talnolor.data.Location> knownLocations, boolean depIso) {
        Map<String, de.talnolor.data.Location> locations = arguments.getStartLocations();
        boolean changed = false;
        for (String key : locations.keySet()) {
            de.talnolor.data.Location original = locations.get(key);
            de.talnolor.data.Location parsed = ((LocationResolver) value).resolve(original, knownLocations, depIso);
            if (parsed == null) {
                return null;
            }
            // Only a different object counts as a change, compared by identity, not equals. If
            // nothing changed, the same arguments instance is returned. Otherwise a copy is
            // rebuilt through its request string and given the updated map.
            if (parsed != original) {
                changed = true;
                locations.put(key, parsed);
            }
        }
        if (!changed) {
            return arguments;
        }
        RequestParams copy = RequestParams.parse(arguments.serialize());
        copy.restoreStart(locations);
        return copy;
    }

    /**
     * Locations whose key is null are skipped. A later location with the same key overwrites an
     * earlier one.
     */
    public void collectLocationKeys(RequestParams parameters, Map<String, de.talnolor.data.Location> locations) {
        for (de.talnolor.data.Location location : parameters.getStartLocations().values()) {
            Objects.requireNonNull((LocationResolver) value);
            String key = location.createKey();
            if (key != null) {
                locations.put(key, location);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Caching">
    public void acquireLock() {
        ((ReentrantLock)value).lock();
    }

    public void releaseLock() {
        ((ReentrantLock)value).unlock();
    }

    /**
     * Ids go through the same key mapping as putStringForKey, so reads and writes meet on the same
     * key.
     */
    public synchronized String getString(int id) {
        return (String)((HashMap)value).get(androidx.constraintlayout.motion.widget.a_2.p(id));
    }

    /**
     * A null value removes the key. An empty string is ignored and leaves any existing entry in
     * place. Only a non-empty string is stored.
     */
    public synchronized TaskAdapter putString(String key, String value) {
        if (value == null) {
            ((HashMap)this.value).remove(key);
        } else if (value.length() > 0) {
            ((HashMap)this.value).put(key, value);
        }
        return this;
    }

    public synchronized TaskAdapter putStringForKey(int id, String value) {
        return putString(androidx.constraintlayout.motion.widget.a_2.p(id), value);
    }

    /**
     * The number is stored as a decimal string, for example 42 as "42", and only if the key is
     * absent.
     */
    public synchronized TaskAdapter putLong(int key, long value) {
        return putIfAbsent(key, String.valueOf(value));
    }

    /**
     * The containsKey check and the put both run inside one lock on this, so no other synchronized
     * writer can insert between them. Java monitors are reentrant, so the nested blocks and the
     * synchronized putStringForKey do not deadlock. An empty value still leaves the key absent,
     * because putString ignores it.
     */
    public TaskAdapter putIfAbsent(int id, String value) {
        synchronized (this) {
            final boolean containsKey;
            synchronized (this) {
                containsKey = ((HashMap)this.value).containsKey(androidx.constraintlayout.motion.widget.a_2.p(id));
            }
            if (!containsKey) {
                this.putStringForKey(id, value);
            }
        }
        return this;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Locations">
    @Override
    public void fetchLastLocation(Object query, Object subscription) {
        // Any tag other than 8 is treated as a location client.
        switch (type) {
            default: {
                ApiHandle locationClient = (LocationClient) value;
                LocationClientImpl locationService = (LocationClientImpl)query;
                TaskCompletionSource source = (TaskCompletionSource)subscription;

                String client = locationClient.clientTag;
                Location cached;
                // A null connectionInfo counts as the feature being absent, so the call without a
                // client tag is used.
                if (ArrayChecks.contains(locationService.connectionInfo == null ? null : locationService.connectionInfo.features, LocationFeatures.lastLocation)) {
                    locationService.serviceHolder.service.checkConnected();
                    cached = ((LocationService) locationService.serviceHolder.service.getService()).getLastLocation(client);
                } else {
                    locationService.serviceHolder.service.checkConnected();
                    cached = ((LocationService) locationService.serviceHolder.service.getService()).getLastLocation();
                }
                source.setResult(cached);
            } break;
            case 8: {
                com.google.android.gms.common.internal.g_2 payload = (com.google.android.gms.common.internal.g_2) value;
                com.google.android.gms.common.internal.a_2 reportClient = (ReportClient)query;
                TaskCompletionSource source = (TaskCompletionSource)subscription;

                ApiDescriptor<ApiDescriptor.Options.NoOptions> api = ReportApi.API;
                ((ReportService) reportClient.v()).report(payload);

                // A null result still completes the task, which signals that the report was sent.
                source.setResult(null);
            } break;
        }
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Backend logic">
    @Override
    public Object executeTask() {
        // Any tag other than 4 is treated as a WorkSetup. Every stored context is rescheduled with
        // 1.
        switch (type) {
            case 4: {
                ScheduledWork jobInfoScheduler = (ScheduledWork) value;
                return jobInfoScheduler.perform();
            }
            default: {
                WorkSetup backendExecutor = (WorkSetup) value;
                for (com.google.android.datatransport.runtime.d_2 context : backendExecutor.store.loadContexts()) {
                    backendExecutor.scheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }

    public Object sendRequest(Object parameter) throws IOException {
        CctBackend backend = (CctBackend) value;
        CctBackend.Request request = (CctBackend.Request) parameter;
        Objects.requireNonNull(backend);

        URL endpoint = request.url;
        Decompressor.debugFormat("CctTransportBackend", "Making request to: %s", endpoint);
        HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
        // Connecting may take up to 30000 ms, which is 30 s. The read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed, so a 301, 302 or 307 comes back to the caller with its
        // target URL instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "2.3.3"));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String key = request.apiKey;
        if (key != null) {
            connection.setRequestProperty("X-Goog-Api-Key", key);
        }
        // Closing the GZIP stream writes the gzip trailer before getResponseCode is called. The
        // body is sent compressed, as the Content-Encoding header declares.
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream stream = new GZIPOutputStream(outputStream)) {
            ((JsonEncoder) backend.encoder).encode(request.body, new BufferedWriter(new OutputStreamWriter(stream)));
        } catch (ConnectException | UnknownHostException exception) {
            Decompressor.error("CctTransportBackend", "Couldn't open connection, returning with 500", exception);
            return new CctBackend.Response(500, null, 0L);
        } catch (EncodeException | IOException exception) {
            Decompressor.error("CctTransportBackend", "Couldn't encode request, returning with 400", exception);
            return new CctBackend.Response(400, null, 0L);
        }

        int responseCode = connection.getResponseCode();
        Decompressor.debug("CctTransportBackend", "Status Code: " + responseCode);
        Decompressor.debug("CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"));
        Decompressor.debug("CctTransportBackend", "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));

        // new URL(null) throws MalformedURLException, an IOException, if the Location header is
        // missing.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new CctBackend.Response(responseCode, new URL(location), 0);
        }
        // Any other status returns no URL and a wait of 0, and the body is not read.
        if (responseCode != 200) {
            return new CctBackend.Response(responseCode, null, 0L);
        }
        try (InputStream input = connection.getInputStream();
             InputStream inputStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(input) : input) {
            long waitMillis = ((LogResponse) LogResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream)))).waitMillis;
            return new CctBackend.Response(responseCode, null, waitMillis);
        }
    }

    /**
     * The flag is set even when the lookup fails, so the lookup runs once. ghostViewClass then
     * stays null.
     */
    public static void fetchGhostViewClass() {
        if (!ghostViewClassFetched) {
            try {
                ghostViewClass = Class.forName("android.view.GhostView");
            } catch (ClassNotFoundException exception) {
                Log.i("GhostViewApi21", "Failed to retrieve GhostView class", exception);
            }
            ghostViewClassFetched = true;
        }
    }

    @Override
    public void onComplete(Task task) {
        // Tag 11 counts down the latch, tag 13 finishes the pending request, and every other tag
        // is cancelled as a ScheduledFuture.
        switch (type) {
            case 11: {
                CountDownLatch latch = (CountDownLatch) value;
                final com.google.firebase.iid.e_2 store = FirebaseInstanceId.i;
                latch.countDown();
                return;
            }
            case 13: {
                MessengerConnection.PendingRequest request = (MessengerConnection.PendingRequest) value;
                int count = MessengerClient.requestCount;
                request.finish();
                return;
            }
            default: {
                ((ScheduledFuture) value).cancel(false);
                return;
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Ghost view">
    @Override
    public void onChildViewAdded(ViewGroup parent, View view) {
        // Not supported in this implementation.
    }

    // </editor-fold>

    /** Throws a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, and T is inferred as RuntimeException at each call site, so a
        // checked exception passes through undeclared. Callers write "throw rethrow(x)" so the
        // compiler sees that the statement ends there.
        throw (T) thrown;
    }
}
