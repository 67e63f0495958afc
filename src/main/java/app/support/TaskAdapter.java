/*
 * Keeps one object of varying kind in value and an integer tag in type; each constructor sets
 * both, and every other method reaches value through a cast to the one kind it needs. A method
 * therefore only works on an adapter built with a matching value. The parsing part turns a
 * one-field-search response into trip requests and station-board items. It does this by mapping
 * location reference indexes through the response's shared location list with a
 * LocationResultMapper. Resolving replaces start locations through a LocationParser and returns
 * either the given parameters or a serialized copy. The remaining methods forward to LiveData, a
 * LocationReceiver, a ReentrantLock or a ScheduledFuture held in value.
 */
package app.support;

import app.search.LocationItem;
import app.connection.request.TripRequest;
import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;


import app.format.LocationUpdater;
import app.util2.LocationParser;
import app.journey3.HciUtils;
import app.journey2.DateTime;
import app.location.input.LocationReceiver;
import app.velnono.OnboardingStateProvider;
import app.request.RequestParams;
import app.mapping.LocationResultMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import listener.OnIndexChangedListener;

import de.talnolor.app.ViewNavigator;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each constructor essentially wraps a different value so the same interface can treat them differently.
 */
public class TaskAdapter implements OnCompleteListener, OnIndexChangedListener, OnboardingStateProvider, LocationUpdater {
    /** The object that this adapter wraps. */
    public Object value;
    /** The type of object that this adapter wraps. */
    public final int type;

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public TaskAdapter(ScheduledFuture future) {
        // Tag 14 marks a ScheduledFuture, the kind onComplete cancels.
        type = 14;
        value = future;
    }

    /**
     * Stores a reflective Field under tag 16.
     */
    public TaskAdapter(Field field) {
        type = 16;
        value = field;
    }

    /**
     * Tag 21; fetchStationsNear forwards locations to this receiver.
     */
    public TaskAdapter(LocationReceiver search) {
        type = 21;
        value = search;
    }

    /**
     * Tag 18; onIndexChanged posts each new index into this LiveData.
     */
    public TaskAdapter(androidx.lifecycle.MutableLiveData<Integer> indexData) {
        type = 18;
        this.value = indexData;
    }

    /**
     * Tag 22; getSortModes reads the available sort modes from this configuration, and a null
     * configuration yields the default list there.
     */
    public TaskAdapter(ConnectionGroupConfiguration configuration) {
        type = 22;
        value = configuration;
    }

    /**
     * Stores the navigator under tag 20.
     */
    public TaskAdapter(ViewNavigator controller) {
        type = 20;
        this.value = controller;
    }

    public TaskAdapter(Context context) {
        type = 23;
        // Registering a null receiver for the sticky battery-change action registers nothing and
        // returns the last battery-status Intent, or null if none exists, so value holds that
        // snapshot under tag 23.
        value = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Tags 19, 24 and 25 create their own value. Every other tag gets a LocationResultMapper, which
     * parseSearchResult casts value to.
     */
    public TaskAdapter(int type) {
        this.type = type;
        switch (type) {
            case 19:
                // Starts as TRUE, so getLoadingState reports loading until the value is changed.
                value = new androidx.lifecycle.MutableLiveData<>(Boolean.TRUE);
                break;
            case 24:
                // resolveLocations merges start locations through this parser.
                value = new LocationParser(5);
                break;
            case 25:
                // Backs acquireLock and releaseLock.
                value = new ReentrantLock();
                break;
            default:
                value = new LocationResultMapper();
                break;
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Simple getters and setters">
    @Override
    public LiveData<Boolean> getLoadingState() {
        // Unchecked cast; with tag 19 this is the MutableLiveData created in the int constructor.
        return (LiveData<Boolean>)value;
    }

    /**
     * postValue hands the index to the main thread, so this may be called from any thread; if
     * several indexes arrive before delivery, observers see only the latest.
     */
    @Override
    public void onIndexChanged(int index) {
        ((androidx.lifecycle.MutableLiveData<Integer>)value).postValue(index);
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Stations near location">
    public void fetchStationsNear(de.talnolor.data.Location location) {
        ((LocationReceiver) value).setLocation(location, 10000);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Connection groups">
    public List<ConnectionSortMode> getSortModes() {
        // A null value, for example from the configuration constructor given null, falls through
        // to the fixed list below.
        if ((ConnectionGroupConfiguration)this.value != null) {
            return ((ConnectionGroupConfiguration)value).getAvailableSortModes();
        }
        // A new list on each call, ordered automatic time, price, duration, so callers may modify
        // it.
        ArrayList<ConnectionSortMode> list = new ArrayList<>();
        list.add(new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.TIME_AUTO));
        list.add(new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.PRICE));
        list.add(new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.DURATION));

        return list;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Parsing">
    public List<RequestParams> parseSearchResult(HCIResult hciresult) {
        LinkedList<RequestParams> list = new LinkedList<>();
        // A null result, or anything other than exactly one service result frame, yields an empty
        // list.
        if (hciresult != null && hciresult.getSvcResL().size() == 1) {
            HCIServiceResultFrame hcisvcres1 = hciresult.getSvcResL().get(0);
            HCIServiceResult res = hcisvcres1.getRes();
            // Only one-field-search results with a common section are parsed, since location
            // references index into its location list.
            if (res instanceof HCIServiceResult_OneFieldSearch && ((HCIServiceResult_OneFieldSearch) res).getCommon() != null) {
                HCIServiceResult_OneFieldSearch hciservicerr = (HCIServiceResult_OneFieldSearch) res;
                List<HCILocation> locations = (hciservicerr).getCommon().getLocL();
                DateTime date;
                // Both date and time are needed: a date giving day count d and a time giving m
                // minutes yield DateTime(d, m); otherwise a default DateTime is used.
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
                    // The out mode belongs to the whole result, so every request gets the same
                    // departure flag.
                    boolean isDep = HCILocationDataType.DEP.equals((hciservicerr).getOutMode());
                    // Requests of any other type add nothing.
                    if (HCIOneFieldSearchRequestType.CON.equals(req.getType())) {
                        // Every arrival is paired with every departure. For example, 2 arrivals
                        // and 3 departures give 6 TripRequests, all sharing the same vias
                        // array.
                        if (req.getArrLocRefL().size() != 0 && req.getDepLocRefL().size() != 0) {
                            // Stays null when the request has no via list, leaving the
                            // TripRequest's own vias untouched; an empty via list gives an empty
                            // array instead.
                            de.talnolor.data.Location[] vias = null;
                            if (req.getViaLocRefL() != null) {
                                vias = new de.talnolor.data.Location[req.getViaLocRefL().size()];
                                for (int i = 0; i < req.getViaLocRefL().size(); i++) {
                                    // Each via reference is an index into locations; an index
                                    // outside that list throws.
                                    vias[i] = ((LocationResultMapper) value).toLocation(locations.get(req.getViaLocRefL().get(i)), hciservicerr.getCommon());
                                }
                            }
                            for (int arrRef : req.getArrLocRefL()) {
                                for (int depRef : req.getDepLocRefL()) {
                                    de.talnolor.data.Location arr = ((LocationResultMapper) value).toLocation(locations.get(arrRef), hciservicerr.getCommon());
                                    de.talnolor.data.Location dep = ((LocationResultMapper) value).toLocation(locations.get(depRef), hciservicerr.getCommon());
                                    // Departure comes first in the constructor, arrival second.
                                    TripRequest parameters = new TripRequest(dep, arr, date, isDep);
                                    if (vias != null) {
                                        parameters.viaLocations = vias;
                                    }
                                    list.add(parameters);
                                }
                            }
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_DEP.equals(req.getType())) {
                        // A departure board request without departure references is skipped.
                        if (req.getDepLocRefL().size() == 0) {
                            continue;
                        }
                        for (int depRef : req.getDepLocRefL()) {
                            de.talnolor.data.Location dep = ((LocationResultMapper) value).toLocation(locations.get(depRef), hciservicerr.getCommon());
                            // Each departure reference gives one LocationItem at the shared date.
                            list.add(new LocationItem(dep, date, isDep));
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_ARR.equals(req.getType())) {
                        // Arrival board requests mirror the departure case, using arrival
                        // references.
                        if (req.getArrLocRefL().size() == 0) {
                            continue;
                        }
                        for (int arrRef : req.getArrLocRefL()) {
                            de.talnolor.data.Location arr = ((LocationResultMapper) value).toLocation(locations.get(arrRef), hciservicerr.getCommon());
                            list.add(new LocationItem(arr, date, isDep));
                        }
                    }
                }
            }
        }

        return list;
    }

    @Override
    public Object merge(Object arguments, Map knownLocations, boolean depIso) {
        // Implements LocationUpdater by casting arguments to RequestParams; any other kind throws
        // ClassCastException.
        return resolveLocations((RequestParams) arguments, knownLocations, depIso);
    }

    /**
     * Returns null as soon as any location fails to resolve. Entries replaced before that point
     * stay replaced in the map getStartLocations returned.
     */
    public RequestParams resolveLocations(RequestParams arguments, Map<String, de.talnolor.data.Location> knownLocations, boolean depIso) {
        // Replacements are written straight into this map.
        Map<String, de.talnolor.data.Location> locations = arguments.getStartLocations();
        boolean changed = false;
        for (String key : locations.keySet()) {
            de.talnolor.data.Location original = locations.get(key);
            // A null result aborts the whole call; any different object returned counts as a
            // change.
            de.talnolor.data.Location parsed = ((LocationParser) value).merge(original, knownLocations, depIso);
            if (parsed == null) {
                return null;
            }
            // Compared by identity, not equals, so a new but equal Location still marks the
            // parameters changed.
            if (parsed != original) {
                changed = true;
                locations.put(key, parsed);
            }
        }
        if (!changed) {
            // Nothing replaced: the caller gets the very same instance back.
            return arguments;
        }
        // Serializing and parsing builds a separate copy, into which the resolved start map is
        // restored, so a changed result is a different instance than arguments.
        RequestParams copy = RequestParams.parse(arguments.serialize());
        copy.restoreStart(locations);
        return copy;
    }

    public void collectLocationKeys(RequestParams parameters, Map<String, de.talnolor.data.Location> locations) {
        for (de.talnolor.data.Location location : parameters.getStartLocations().values()) {
            // Runs once per location and throws NullPointerException if value is null; the cast
            // also requires a LocationParser.
            Objects.requireNonNull((LocationParser) value);
            String key = location.createKey();
            // Locations without a key are left out; a repeated key overwrites the earlier entry,
            // so the last one wins.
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

    /**
     * Must run on the thread holding the lock, once per acquireLock, because the lock counts
     * reentrant holds; otherwise unlock throws IllegalMonitorStateException.
     */
    public void releaseLock() {
        ((ReentrantLock)value).unlock();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Backend logic">
    @Override
    public void onComplete(Task task) {
        // Every tag is cancelled as a ScheduledFuture.
        switch (type) {
            // cancel(false) lets a run already in progress finish and only stops runs not yet
            // started.
            default: {
                ((ScheduledFuture) value).cancel(false);
                return;
            }
        }
    }
    // </editor-fold>
}
