/*
 * Carries one of several unrelated tasks, chosen by the kind each constructor sets, with the
 * task's inputs and results held in the untyped slots x, y and extra. Kind 7 parses a GeoJSON
 * object at once into features, using static helpers that descend from feature to geometry to
 * coordinates. Kind 9 maps products to paths and collects the referenced locations. The logging
 * methods queue events for kind 14, and handleFragmentState drives fragment show and hide for kind
 * 8. Instance methods cast the slots to the types their own constructor stored, so they fail on a
 * worker of another kind.
 */
package app.core;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.app.ViewNavigator.ViewState;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIProductGraph;
import de.talnolor.hci.model.HCIServiceResult_LocGraph;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmScreen;

import app.journey2.DateTime;
import app.journey2.GeoPath;
import app.journey2.JourneyResult;
import app.journey2.Section;
import app.mapping.GisRouteParser;
import app.mapping.LocationResultMapper;
import app.navigation.ScreenLifecycle;
import app.request.RequestParams;
import app.storage.StorageFactory;
import kotlin.jvm.internal.Intrinsics;
import calrotro.avatar.AvatarLoader;

import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonGeometryCollection;
import com.google.maps.android.data.geojson.GeoJsonLineString;
import com.google.maps.android.data.geojson.GeoJsonMultiLineString;
import com.google.maps.android.data.geojson.GeoJsonMultiPoint;
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon;
import com.google.maps.android.data.geojson.GeoJsonPoint;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.google.maps.android.data.Geometry;
import org.slf4j.helpers.SubstituteLogger;
import org.slf4j.event.Level;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskWorker<Key, Value> {

    // selects which of the bundled tasks this instance performs
    public int kind;
    /**
     * Primary input: the GeoJSON object (7), product-to-paths map (9), request parameters (10),
     * avatar loader (11), screen (12), logger name (14) or an empty LinkedHashMap (8).
     */
    public Object x;
    /**
     * Holds the feature list (7), stop locations (9), key (10), avatar store (11), location type
     * (12), logger (14) or FragmentManager (8).
     */
    public Object y;
    /**
     * Holds the bounding box or null (7), start/end locations (9), expiry (10), bitmap store (11),
     * location (12), event queue (14) or the map argument (8).
     */
    public Object extra;

    public TaskWorker(JSONObject data) {
        kind = 7;
        x = data;
        y = new ArrayList<GeoJsonFeature>();
        extra = null;
        // This call comes last because parseGeoJson casts x to JSONObject and appends to the list
        // in y. Any parse failure is only logged, which leaves y partly or wholly empty.
        parseGeoJson();
    }

    /**
     * Sets only kind. x, y and extra stay null until they are assigned, so instance methods that
     * dereference them fail before then.
     */
    public TaskWorker(int i) {
        this.kind = i;
    }

    public TaskWorker(TrmScreen trmScreen) {
        kind = 12;
        x = trmScreen;
        y = TrmLocationType.NONE;
        extra = null;
    }

    public TaskWorker(HCIServiceResult_LocGraph hciServiceResultLocGraph) {
        kind = 9;
        x = new HashMap<Product, List<GeoPath>>();
        y = new ArrayList<Location>();
        extra = new ArrayList<Location>();
        Map map = (Map) x;
        HCICommon hciCommon = hciServiceResultLocGraph.getCommon();
        // Every product and location lookup below indexes the common tables, so a result without
        // them cannot be mapped.
        if (hciCommon == null) {
            throw new AssertionError("common == null");
        }
        List<HCIProductGraph> prodGraphL = hciServiceResultLocGraph.getProdGraphL();
        List<Integer> locStopRefL = hciServiceResultLocGraph.getLocStopRefL();
        List<Integer> locStartEndRefL = hciServiceResultLocGraph.getLocStartEndRefL();
        GisRouteParser gisRouteParser = new GisRouteParser();
        for (HCIProductGraph hciProductGraph : prodGraphL) {
            // getProdX is an index into the common product list, and the product found there
            // becomes the map key.
            HCIProduct hciProduct = hciCommon.getProdL().get(hciProductGraph.getProdX());
            LocationResultMapper locationResultMapper = new LocationResultMapper();
            Product product = locationResultMapper.toProduct(hciProduct, hciCommon);
            ArrayList arrayList = new ArrayList();
            JourneyResult section = null;
            // A graph without a polyline group still gets an entry, mapped to an empty path list.
            if (hciProductGraph.getPolyG() != null) {
                section = gisRouteParser.buildPolylineGroup(hciCommon, hciProductGraph.getPolyG());
            }
            if (section != null) {
                // Each section of the parsed group becomes one GeoPath built from its points, kept
                // in section order.
                for (Section part : section.getSectionList()) {
                    arrayList.add(new GeoPath(part.points));
                }
            }
            map.put(product, arrayList);
        }
        LocationResultMapper locationResultMapper2 = new LocationResultMapper();
        // Start/end references fill extra, and the loop below fills y with stop references. Both
        // resolve through the common location list in reference order, and an out-of-range index
        // throws IndexOutOfBoundsException from List.get.
        for (Integer integer : locStartEndRefL) {
            Location location = locationResultMapper2.toLocation(hciCommon.getLocL().get(integer.intValue()), hciCommon);
            ((List) extra).add(location);
        }
        for (Integer integer : locStopRefL) {
            Location location = locationResultMapper2.toLocation(hciCommon.getLocL().get(integer.intValue()), hciCommon);
            ((List) y).add(location);
        }
    }

    public TaskWorker(RequestParams requestParams, String key, String validity) {
        DateTime validUntil = new DateTime();
        // validity is given as e.g. "30m", "2h" or "1d"; the default is five minutes
        int minuteIndex = validity.indexOf("m");
        int minutes = 5;
        // The index must be above zero, so a missing letter, or one at the front, keeps the
        // five-minute default. The text before the letter must be a plain integer, or parseInt
        // throws NumberFormatException.
        if (minuteIndex > 0)
            minutes = Integer.parseInt(validity.substring(0,minuteIndex));
        // The m, h and d checks run in that order, and each match overwrites minutes: "2h" gives
        // 2*60 = 120 and "1d" gives 1*60*24 = 1440.
        int hourIndex = validity.indexOf("h");
        if (hourIndex > 0)
            minutes = Integer.parseInt(validity.substring(0,hourIndex))*60;
        int dayIndex = validity.indexOf("d");
        if (dayIndex>0)
            minutes = Integer.parseInt(validity.substring(0,dayIndex))*60*24;
        // The cast to long comes before the multiplication. For 30 days, 43,200 minutes * 60 *
        // 1000 = 2,592,000,000, which would overflow int but is exact as a long.
        validUntil.setMillis(validUntil.getMillis()+ ((long) minutes) *60*1000);
        kind = 10;
        x = requestParams;
        y = key;
        extra = validUntil;
    }

    public TaskWorker(AvatarLoader avatarLoader) {
        kind = 11;
        final String name = "AvatarStore";
        y = StorageFactory.createStore(name);
        extra = StorageFactory.createBitmapStore();
        x = avatarLoader;
    }

    public TaskWorker(SubstituteLogger record, Queue queue) {
        super();
        kind = 14;
        y = record;
        // The logger's name is read once here, so writeLog can stamp every event with it.
        x = record.getName();
        extra = queue;
    }

    public TaskWorker(RequestParams x, String y, DateTime validUntil) {
        kind = 10;
        this.x = x;
        this.y = y;
        this.extra = validUntil;
    }

    public TaskWorker(TrmScreen screen, TrmLocationType locationType, Location location) {
        kind = 12;
        x = screen;
        y = locationType;
        extra = location;
    }

    public TaskWorker(androidx.fragment.app.FragmentManager viewProvider, Map map) {
        kind = 8;
        y = viewProvider;
        extra = map;
        // x starts as an empty insertion-ordered map; handleFragmentState later reads the fragment
        // manager held in y.
        x = new LinkedHashMap();
    }

    /**
     * Dispatches on the GeoJSON type name, and an unrecognized name falls through every branch to
     * return null. For GeometryCollection the array holds whole geometry objects, not coordinates.
     */
    public static Geometry parseGeometry(String geoType, JSONArray coordsArr) throws JSONException {
        Geometry geom = null;
        if (geoType.equals("Point"))
            geom = parsePoint(coordsArr);
        else if (geoType.equals("MultiPoint")) {
            ArrayList<GeoJsonPoint> points = new ArrayList<>();
            for (int i = 0; i < coordsArr.length(); ++i) {
                JSONArray coords = coordsArr.getJSONArray(i);
                points.add(parsePoint(coords));
            }
            geom = new GeoJsonMultiPoint(points);
        } else if (geoType.equals("LineString")) {
            geom = new GeoJsonLineString(parseLineCoords(coordsArr));
        } else if (geoType.equals("MultiLineString")) {
            ArrayList<GeoJsonLineString> lineStrings = new ArrayList<>();
            for (int i = 0; i < coordsArr.length(); ++i) {
                JSONArray coords = coordsArr.getJSONArray(i);
                ArrayList<LatLng> line = parseLineCoords(coords);
                lineStrings.add(new GeoJsonLineString(line));
            }
            geom = new GeoJsonMultiLineString(lineStrings);
        } else if (geoType.equals("Polygon")) {
            geom = parsePolygon(coordsArr);
        } else if (geoType.equals("MultiPolygon")) {
            ArrayList<GeoJsonPolygon> polygons = new ArrayList<>();
            for (int t = 0; t < coordsArr.length(); ++t) {
                JSONArray polygonArray = coordsArr.getJSONArray(t);
                GeoJsonPolygon polygon = parsePolygon(polygonArray);
                polygons.add(polygon);
            }
            geom = new GeoJsonMultiPolygon(polygons);
        } else if (geoType.equals("GeometryCollection")) {
            ArrayList<Geometry> geoms = new ArrayList<>();
            JSONObject geoObject;
            Geometry geometry;
            for (int i = 0; i < coordsArr.length(); ++i) {
                geoObject = coordsArr.getJSONObject(i);
                // Members recurse through parseGeometryObject, so nested collections work. A
                // member that fails to parse is skipped instead of failing the whole collection.
                geometry = parseGeometryObject(geoObject);
                if (geometry != null)
                    geoms.add(geometry);
            }
            geom = new GeoJsonGeometryCollection(geoms);
        }
        return geom;
    }

    /**
     * GeoJSON positions are [longitude, latitude] while LatLng takes latitude first, so [13.4,
     * 52.5] becomes LatLng(52.5, 13.4). Any further values, such as altitude, are ignored.
     */
    public static GeoJsonPoint parsePoint(JSONArray coords) throws JSONException {
        double lon = coords.getDouble(0);
        double lat = coords.getDouble(1);
        LatLng latLng = new LatLng(lat, lon);
        return new GeoJsonPoint(latLng);
    }

    /**
     * Each element is one linear ring, parsed as a line. GeoJSON puts the outer boundary first and
     * any holes after it, and the list keeps that order.
     */
    public static GeoJsonPolygon parsePolygon(JSONArray polCoords) throws JSONException {
        ArrayList latLngList = new ArrayList<>();
        for (int i = 0; i < polCoords.length(); ++i) {
            ArrayList<LatLng> line = parseLineCoords(polCoords.getJSONArray(i));
            latLngList.add(line);
        }
        return new GeoJsonPolygon(latLngList);
    }

    /**
     * A GeoJSON bbox is [west, south, east, north], so [5, 47, 15, 55] yields southwest LatLng(47,
     * 5) and northeast LatLng(55, 15).
     */
    public static LatLngBounds parseBounds(JSONArray bounds) throws JSONException {
        LatLng a = new LatLng(bounds.getDouble(1), bounds.getDouble(0));
        LatLng b = new LatLng(bounds.getDouble(3), bounds.getDouble(2));
        return new LatLngBounds(a, b);
    }

    /**
     * Each element must be a [longitude, latitude] array. An empty input gives an empty list, and
     * a non-array element throws JSONException.
     */
    public static ArrayList<LatLng> parseLineCoords(JSONArray lineCoords) throws JSONException {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < lineCoords.length(); ++i) {
            JSONArray coords = lineCoords.getJSONArray(i);
            double lon = coords.getDouble(0);
            double lat = coords.getDouble(1);
            latLngList.add(new LatLng(lat, lon));
        }
        return latLngList;
    }

    /**
     * id, bbox and geometry become null when absent. Any JSONException, such as a bbox with fewer
     * than four numbers, makes the whole feature null and logs a warning.
     */
    public static GeoJsonFeature parseFeature(JSONObject jsonObject) {
        HashMap<String, String> properties = new HashMap<>();
        String id;
        LatLngBounds bbox;
        Geometry geometry;
        try {
            id = jsonObject.has("id") ? jsonObject.getString("id") : null;
            bbox = jsonObject.has("bbox") ? parseBounds(jsonObject.getJSONArray("bbox")) : null;
            // An explicit JSON null geometry is allowed. A geometry that fails to parse also
            // yields null here, because parseGeometryObject catches its own errors.
            geometry = (!jsonObject.has("geometry") || jsonObject.isNull("geometry")) ? null : parseGeometryObject(jsonObject.getJSONObject("geometry"));
            if (jsonObject.has("properties") && !jsonObject.isNull("properties")) {
                JSONObject jsonProperties = jsonObject.getJSONObject("properties");
                properties = new HashMap<>();
                String key;
                String value;
                // The put sits in the loop's update clause, so each key is stored after its value
                // has been read. A JSON null property is stored as a null value.
                for (Iterator<String> iterator = jsonProperties.keys(); iterator.hasNext(); properties.put(key, value)) {
                    key = iterator.next();
                    value = jsonProperties.isNull(key) ? null : jsonProperties.getString(key);
                }
            }
        } catch(JSONException e) {
            Log.w("GeoJsonParser", "Feature could not be successfully parsed " + jsonObject.toString());
            return null;
        }
        return new GeoJsonFeature(geometry, id, properties, bbox);
    }

    /**
     * Returns null instead of throwing when the type or the needed array is missing or the type is
     * unknown. GeometryCollection reads its members from geometries, and every other known type
     * reads from coordinates.
     */
    public static Geometry parseGeometryObject(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            String[] valid = new String[]{"Point", "MultiPoint", "LineString", "MultiLineString", "Polygon", "MultiPolygon", "GeometryCollection"};
            JSONArray array = null;
            if (type.equals("GeometryCollection")) {
                array = jsonObject.getJSONArray("geometries");
            } else {
                for (String str : valid) {
                    // None of the names contain regex metacharacters, so matches here is an exact
                    // whole-string comparison.
                    if (type.matches(str)) {
                        array = jsonObject.getJSONArray("coordinates");
                        break;
                    }
                }
                if (array == null) return null;
            }
            return parseGeometry(type, array);
        } catch(JSONException ignored) {
            return null;
        }
    }

    /**
     * Besides returning the features, this stores the collection's bbox in extra. A missing
     * features array or an unreadable bbox returns an empty list. Entries whose type is not
     * Feature are skipped silently, while failing entries are logged by index and skipped.
     */
    public ArrayList<GeoJsonFeature> parseFeatureCollection(JSONObject json) {
        ArrayList<GeoJsonFeature> features = new ArrayList<>();
        JSONArray featureArr;
        try {
            featureArr = json.getJSONArray("features");
            if (json.has("bbox")) {
                extra = parseBounds(json.getJSONArray("bbox"));
            }
        } catch(JSONException e) {
            Log.w("GeoJsonParser", "Feature Collection could not be created.");
            return features;
        }
        GeoJsonFeature feature;
        JSONObject housing;
        for (int i = 0; i < featureArr.length(); ++i) {
            try {
                housing = featureArr.getJSONObject(i);
                if (housing.getString("type").equals("Feature")) {
                    feature = parseFeature(housing);
                    if (feature != null) {
                        features.add(feature);
                    } else {
                        Log.w("GeoJsonParser", "Index of Feature in Feature Collection that could not be created: " + i);
                    }
                }
            } catch(JSONException ignore) {
                Log.w("GeoJsonParser", "Index of Feature in Feature Collection that could not be created: " + i);
            }
        }
        return features;
    }

    /**
     * A Feature is added alone, and a FeatureCollection adds all its parsed features. A bare
     * geometry is wrapped as a feature with no id, empty properties and no bbox; anything else
     * only logs a warning.
     */
    public void parseGeoJson() {
        try {
            String type = ((JSONObject) x).getString("type");
            if (type.equals("Feature")) {
                GeoJsonFeature feature = parseFeature((JSONObject) x);
                if (feature != null) {
                    ((ArrayList) y).add(feature);
                }
            } else if (type.equals("FeatureCollection")) {
                ((ArrayList) y).addAll(parseFeatureCollection((JSONObject) x));
            } else if (type.matches("Point|MultiPoint|LineString|MultiLineString|Polygon|MultiPolygon|GeometryCollection")) {
                GeoJsonFeature feature = null;
                Geometry geometry = parseGeometryObject((JSONObject) x);
                if (geometry != null) {
                    feature = new GeoJsonFeature(geometry, null, new HashMap<>(), null);
                } else {
                    Log.w("GeoJsonParser", "Geometry could not be parsed");
                }
                if (feature != null) {
                    ((ArrayList) y).add(feature);
                }
            } else {
                Log.w("GeoJsonParser", "GeoJSON file could not be parsed.");
            }
        }
        catch(JSONException e) {
            Log.w("GeoJsonParser", "GeoJSON file could not be parsed.");
        }
    }

    public void warn(String str) {
        // Level 2 is the unboxed org.slf4j.event.Level.WARN (ordinal + 1).
        logWithThrowable(2, null, str, null);
    }

    public void logWithThrowable(int i, Marker lc, String str, Throwable th) {
        writeLog(i, lc, str, null, th);
    }

    /**
     * Nothing is written out here: the event, stamped with the current time and thread name, is
     * only appended to the queue in extra. Level.values()[level - 1] maps 1 to ERROR, 2 to WARN
     * and so on up to 5 for TRACE, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public void writeLog(final int level, Marker ctx, String key, Object[] vals, Throwable tb) {
        SubstituteLoggingEvent lg = new SubstituteLoggingEvent();
        lg.setTimeStamp(System.currentTimeMillis());
        lg.setLevel(Level.values()[level - 1]);
        lg.setLogger((SubstituteLogger) y);
        String loggerName = (String) x;
        lg.setLoggerName(loggerName);
        lg.setMarker(ctx);
        lg.setMessage(key);
        lg.setThreadName(Thread.currentThread().getName());
        lg.setArgumentArray(vals);
        lg.setThrowable(tb);
        ((Queue) extra).add(lg);
    }

    /**
     * Applies the move from currViewState to nextViewState to the given transaction, which is not
     * committed here. Lifecycle callbacks fire only on a real change between hidden and shown, and
     * any other state type is ignored.
     */
    public void handleFragmentState(androidx.fragment.app.FragmentTransaction fragmentTransaction, ScreenLifecycle lifecycle, ViewState currViewState, ViewState nextViewState) {
        if (nextViewState instanceof ViewState.ShowView) {
            if (Intrinsics.areEqual(currViewState, ViewState.HideView.instance)) {
                lifecycle.onShow();
            }
            // replace drops whatever fragment occupies the container with id getPosition and adds
            // the target view in its place.
            fragmentTransaction.replace(lifecycle.getPosition(), ((ViewState.ShowView) nextViewState).talnolorView);
        } else if (nextViewState instanceof ViewState.HideView) {
            if (!Intrinsics.areEqual(currViewState, ViewState.HideView.instance)) {
                lifecycle.onHide();
            }
            // The hide path needs y to be the FragmentManager from the kind 8 constructor.
            androidx.fragment.app.FragmentManager manager = (androidx.fragment.app.FragmentManager) y;
            // The fragment in the container is found by the same id, and an empty container leaves
            // the transaction unchanged.
            Fragment fragment = manager.findFragmentById(lifecycle.getPosition());
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
    }
}
