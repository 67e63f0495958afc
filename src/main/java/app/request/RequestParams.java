/*
 * Base for search request parameters: start location, request time, departure flag, a products bit
 * string, an optional journey with its reference stop, and named options checked against an option
 * map. serializeWith writes them as newline-separated key=value lines, with flag bits that strip
 * parts, and equals and hashCode compare those serialized strings. applyParams reads such a
 * key/value map back. deserialize picks a subclass from a type code or class name and builds it
 * through its Map constructor. A null request time stands for now mode.
 */
package app.request;

import android.util.Log;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionConstraint;
import de.talnolor.data.request.options.model.RequestOptionMap;

import app.connection.request.TripRequest;
import app.search.LocationItem;
import app.config.BaseConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import app.journey2.DateTime;
import app.journey2.JourneyList;
import app.journey2.LineInfo;
import app.journey2.JourneyStatistics;
import app.journey2.LineDescriptor;
import app.journey2.OperatorInfo;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.journey4.JourneySerializer;
import app.journey4.JsonJourney;
import app.journey4.JsonStop;
import app.journey4.JsonJourney2;
import app.maps.bridge.HciResultMapper;
import app.ui.selection.Selectable;
import ui.datetime.DateTimeProxy;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class RequestParams implements DateTimeProxy, Selectable {
    public Location startLocation;
    /**
     * Stays null only when REQUEST_NOW_SETS_NOW_MODE is on or setTime is forced; otherwise a
     * missing time becomes the current time.
     */
    public DateTime requestTime;
    /**
     * Also exposed as the Selectable state through isSelected and setSelected, and serialized as
     * bdepart 1 or 0.
     */
    public boolean departureFlag;

    /**
     * An empty value means fall back to the bit string derived from getRequestType.
     */
    public String productsField;

    public Journey journey;
    public Stop referenceStop;

    /**
     * Only non-default values are stored, since putOption removes any value equal to the default.
     * The sorted keys give a stable line order in serialized output.
     */
    public Map<String, Object> options;

    public TalnolorDataTypes.SearchMode searchMode = TalnolorDataTypes.SearchMode.ONLINE_PREFERRED;
    public TalnolorDataTypes.RealtimeMode realtimeMode = TalnolorDataTypes.RealtimeMode.DEFAULT;

    /**
     * A given time is copied, not shared. Without one, the params start in now mode unless the
     * base config turns it off, in which case they use the current time.
     */
    public RequestParams(Location startLocation, DateTime requestTime, boolean departureFlag) {
        this.requestTime = null;
        this.productsField = "";
        options = new TreeMap<String, Object>();
        this.startLocation = startLocation;
        if(requestTime != null) {
            this.requestTime = new DateTime(requestTime);
        } else if(!BaseConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.requestTime = new DateTime();
        }
        this.departureFlag = departureFlag;
    }

    /**
     * No start location, now mode or the current time, and the departure flag set.
     */
    public RequestParams() {
        this(null, null, true);
    }

    public abstract int getRequestType();

    /**
     * A null time becomes the current time only when now mode is off and force is false, and
     * forcing keeps null even then. A non-null time is stored as given, without a copy.
     */
    public void setTime(DateTime requestTime, boolean forceSetRequestTime) {
        if (requestTime == null && !forceSetRequestTime && !BaseConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.requestTime = new DateTime();
        } else {
            this.requestTime = requestTime;
        }
    }

    /**
     * Reads only the start entry; a map without it leaves the current start unchanged.
     */
    public void restoreStart(Map<String, Location> startLocations) {
        final String START_KEY = "start";
        if (startLocations.containsKey(START_KEY))
            this.startLocation = startLocations.get(START_KEY);
    }

    /**
     * Reports the start only when no journey is set, and builds a new map on every call.
     */
    public Map<String, Location> getStartLocations() {
        Map<String, Location> startLocations = new LinkedHashMap<>();
        if(startLocation != null && journey == null)
            startLocations.put("start", startLocation);
        return startLocations;
    }

    /**
     * Unknown keys and values the option rejects are ignored without error. A value equal to the
     * option's default removes any stored entry instead of storing it.
     */
    public <T> void putOption(String key, T value) {
        RequestOption option = getOptionMap().get(key);
        if(option != null && option.checkValue(value)) {
            if(option.getDefaultValue() != null && option.getDefaultValue().equals(value)) {
                options.remove(key);
            } else {
                options.put(key, value);
            }
        }
    }

    public <T> T getOption(String key) {
        return getOptionValue(key, false);
    }

    public <T> T getOptionOrDefault(String key) {
        return getOptionValue(key, true);
    }

    /**
     * Returns null for an unknown option, or for one whose constraint is not met, even if a value
     * is stored. useDefault only fills in a value that is missing. The cast is unchecked.
     */
    public final <T> T getOptionValue(String key, boolean useDefault) {
        RequestOption option = getOptionMap().get(key);

        if(option == null || !matchesConstraint(option))
            return null;

        Object value = options.get(key);
        if(value == null && useDefault)
            value = option.getDefaultValue();

        return (T) value;
    }

    public void setProductsField(String value) {
        if (value != null && !value.isEmpty()) {
            productsField = value;
        }
    }

    /**
     * An empty or null field yields the bit string built from the request type, so the result is
     * never the empty field.
     */
    public String getProductsOrDefault() {
        if (productsField != null && !productsField.isEmpty()) {
            return productsField;
        }
        return CommonUtils.reverseBinaryString(getRequestType());
    }

    /**
     * Active means the option is known and its constraint is met, whether or not a value is
     * stored.
     */
    public boolean isOptionActive(String key) {
        RequestOption option = getOptionMap().get(key);
        return option != null && matchesConstraint(option);
    }

    /**
     * A missing, unknown or inactive option counts as false. An unset one uses its default.
     */
    public boolean isOptionTrue(String key) {
        Boolean value = getOptionValue(key, true);
        return value != null && value;
    }

    /**
     * A constraint names another option and a required value, and that option's effective value,
     * its default included, must equal it. Because the lookup goes through getOptionOrDefault, the
     * other option's own constraint is checked as well, so constraints chain.
     */
    public final boolean matchesConstraint(RequestOption option) {
        RequestOptionConstraint constraint = option.getConstraint();
        if(constraint == null)
            return true;

        Object activeValue = getOptionOrDefault(constraint.getOption());
        if(activeValue == null)
            return false;

        return activeValue.equals(constraint.getValue());
    }

    /**
     * A new map is built on each call, and every option lookup in this class goes through it.
     */
    public RequestOptionMap getOptionMap() {
        return new RequestOptionMap();
    }

    /**
     * Date edits go through setTime without forcing, so setting a null date follows the now-mode
     * rule.
     */
    @Override
    public void setDate(DateTime dateTime) {
        setTime(dateTime, false);
    }

    @Override
    public void setSelected(boolean selected) {
        this.departureFlag = selected;
    }

    @Override
    public DateTime getDate() {
        return this.requestTime;
    }

    @Override
    public boolean isSelected() {
        return this.departureFlag;
    }

    /**
     * The output is order-dependent text that starts with the version line, and equals and
     * hashCode rely on it, so any change to line format or order changes equality. Flags combine;
     * for example, 0x101 drops both the start and the date.
     */
    public String serializeWith(int flags) {
        StringBuilder sb = new StringBuilder("version=").append(4).append("\n");
        // 0x100: strip start location
        if((flags & 0x100) == 0 && startLocation != null) {
            sb.append("startLocationName=").append(startLocation.getName()).append("\n");
            // 0x80: reduced coordinate precision
            if ((flags & 0x80) == 0) {
                sb.append("startLocation=").append(startLocation.getLocationAsString()).append("\n");
            } else {
                sb.append("startLocation=").append(startLocation.getLocationAsString(true)).append("\n");
            }
        }

        // 0x200: keep nothing but the start location
        if((flags & 0x200) != 0x200) {
            // 3: strip time completely
            if ((flags & 3) != 3) {
                // Now mode writes no line, so applyParams leaves the target's own time as it was.
                if (requestTime != null) {
                    long time = requestTime.getMillis();
                    // 1: strip date
                    if ((flags & 1) != 0) {
                        // Seconds are dropped too. For example, 90,065,000 ms is 1501 whole
                        // minutes; 1501 % 1440 = 61, and 61 × 60000 = 3,660,000.
                        time = time / (60000) % (24 * 60 ) * 60000; // only keep minutes
                    }
                    sb.append("requestTime=").append(time).append("\n");
                }
            }
            // 4: strip departure flag
            if((flags & 4) == 0) {
                sb.append("bdepart=").append(departureFlag ? "1" : "0").append("\n");
            }
            // 0x20: strip products
            if((flags & 0x20) == 0) {
                if (productsField != null) {
                    // A value equal to the request type's default bit string is written empty, so
                    // explicit and implicit default products serialize the same.
                    sb.append("productsField=").append(productsField.equals(CommonUtils.reverseBinaryString(getRequestType())) ? "" : productsField).append("\n");
                }
            }
            // The journey and reference stop are written only as a pair, the journey as one JSON
            // object line. applyParams likewise needs both keys before reading either back.
            if (journey != null && referenceStop != null) {
                sb.append("journey=");
                Gson gson = JourneySerializer.getGson();
                JsonObject json = new JsonObject();
                HciUtils.addProperty(json, "name", journey.getName());
                HciUtils.addProperty(json, "id", journey.getId());
                HciUtils.addProperty(json, "nameS", journey.getShortName());
                HciUtils.addProperty(json, "cat", journey.getCategory());
                HciUtils.addProperty(json, "nr", journey.getJourneyNumber());
                HciUtils.addProperty(json, "lineId", journey.getLineId());
                HciUtils.addProperty(json, "line", journey.getLineNumber());
                JsonElement productClass = new com.google.gson.JsonPrimitive(journey.getProductClass());
                json.add("cls", productClass);
                JsonElement icon = gson.toJsonTree(journey.getIcon(), LineInfo.class);
                // Style, problem state and the two descriptor fields always get a key, written as
                // JSON null when there is no element.
                json.add("style", icon == null ? JsonNull.INSTANCE : icon);
                HciUtils.addProperty(json, "admin", journey.getAdminCode());
                // Unlike the keys above, operator, statistics, handle, frequency and all stops are
                // left out entirely when null.
                if (journey.getOperator() != null) {
                    JsonElement operator = gson.toJsonTree(journey.getOperator(), OperatorInfo.class);
                    json.add("op", operator == null ? JsonNull.INSTANCE : operator);
                }
                if (journey.getStatistics() != null) {
                    JsonElement statistics = gson.toJsonTree(journey.getStatistics(), JourneyStatistics.class);
                    json.add("stats", statistics == null ? JsonNull.INSTANCE : statistics);
                }
                HciUtils.addProperty(json, "lineRC", journey.getLineNumberFromContext());
                JsonElement problemState = gson.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class);
                json.add("problemState", problemState == null ? JsonNull.INSTANCE : problemState);
                HciUtils.addProperty(json, "org", journey.getOrigin());
                HciUtils.addProperty(json, "dest", journey.getDestination());
                JsonElement overviewStyle = gson.toJsonTree(journey.getOverviewStyle(), LineDescriptor.class);
                json.add("overviewStyle", overviewStyle == null ? JsonNull.INSTANCE : overviewStyle);
                JsonElement detailStyle = gson.toJsonTree(journey.getDetailStyle(), LineDescriptor.class);
                json.add("detailStyle", detailStyle == null ? JsonNull.INSTANCE : detailStyle);
                if (journey.getHandle() != null) {
                    JsonElement handle = gson.toJsonTree(journey.getHandle(), JourneyHandle.class);
                    json.add("handle", handle == null ? JsonNull.INSTANCE : handle);
                }
                if (journey.getFrequency() != null) {
                    JsonElement frequency = gson.toJsonTree(journey.getFrequency(), JourneyList.class);
                    json.add("freq", frequency == null ? JsonNull.INSTANCE : frequency);
                }
                if (journey.getAllStops() != null) {
                    JsonElement allStops = new JsonJourney2(journey.getAllStops()).json;
                    json.add("allstops", allStops == null ? JsonNull.INSTANCE : allStops);
                }
                sb.append(json.toString()).append("\n");
                sb.append("referenceStop=").append(new JsonStop(referenceStop).toString()).append("\n");
            }

            // Written on every call, even at its default value, unlike options.
            sb.append("realtimeMode=").append(realtimeMode).append("\n");

            // Works on a copy, so dropping inactive options and adding defaults never touches the
            // stored options.
            Map<String, Object> filteredOptions = new TreeMap<>(options);
            Set<String> constrainedOptions = getOptionMap().getConstrainedOptions();
            // Options whose constraint is not met are dropped even when a value is stored, so they
            // do not affect equality.
            for(String key : constrainedOptions) {
                if (!isOptionActive(key)) {
                    filteredOptions.remove(key);
                }
            }

            Set<String> persistDefaultOptions = getOptionMap().getPersistDefaultOptions();
            // These options are written with their default when unset, since putOption never
            // stores a default.
            for(String key : persistDefaultOptions) {
                if (!filteredOptions.containsKey(key)) {
                    RequestOption option = getOptionMap().get(key);
                    filteredOptions.put(key, option.getDefaultValue());
                }
            }

            for (Map.Entry<String, Object> optionEntry : filteredOptions.entrySet()) {
                // The type letter lets applyParams parse the value back; any type other than
                // Integer or Boolean is written as S and read back as a string. For example,
                // bicycleCarriage set to true becomes B>bicycleCarriage=true.
                sb.append(optionEntry.getValue() instanceof Integer ? 'I' : optionEntry.getValue() instanceof Boolean ? 'B' : 'S');
                sb.append('>').append(optionEntry.getKey())
                        .append("=").append(optionEntry.getValue()).append("\n");
            }
        }
        return sb.toString();
    }

    public final String serialize() {
        return serializeWith(0);
    }

    /**
     * Equal hashes depend on the stripping. With flag 1, otherwise equal params at the same time
     * of day on different days hash alike.
     */
    public int hashCodeWith(int stripping) {
        return serializeWith(stripping).hashCode();
    }

    @Override
    public int hashCode() {
        return hashCodeWith(0);
    }

    /**
     * Equality is the full serialized text, which matches hashCode; both strings are rebuilt on
     * every call.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof RequestParams)
            return serialize().equals(((RequestParams) obj).serialize());
        return false;
    }

    /**
     * Reads keys from versions 0 and 1. bbike and wheelchair are parsed as integers, where 1 means
     * true, and a non-numeric value throws. lowFloorVehicleOnly only compares against the string
     * 1.
     */
    public void applyLegacyParams(Map<String, String> params) {
        final String BIKE_PARAM = "bbike";

        // set bicycle carriage option from legacy bbike param
        if(params.get(BIKE_PARAM) != null)
            putOption("bicycleCarriage", Integer.parseInt(params.get(BIKE_PARAM)) == 1);

        final String WHEELCHAIR_PARAM = "wheelchair";

        if (params.get(WHEELCHAIR_PARAM) != null) {
            putOption("wheelchair", Integer.parseInt(params.get(WHEELCHAIR_PARAM)) == 1);
        }

        final String LOW_FLOOR_VEHICLE_ONLY_PARAM = "lowFloorVehicleOnly";

        if (params.get(LOW_FLOOR_VEHICLE_ONLY_PARAM) != null) {
            putOption("lowFloorOnly", "1".equals(params.get(LOW_FLOOR_VEHICLE_ONLY_PARAM)));
        }

        final String BAIM_PARAM = "baim";
        if (params.get(BAIM_PARAM) != null) {
            final String[] options = BaseConfig.instance.getStringArray("BAIM_META_FILTERS", "");
            int selectedValue = Integer.parseInt(params.get(BAIM_PARAM));
            // baim is an index into BAIM_META_FILTERS, and out-of-range indexes are ignored. For
            // example, baim=2 with three filters picks the third.
            if (selectedValue >= 0 && selectedValue < options.length) {
                putOption("baim", options[selectedValue]);
            }
        }
    }

    /**
     * A set baim filter always means this is not no-bicycle mode; otherwise the result is the
     * inverse of bicycleCarriage, with its default included.
     */
    public boolean isNoBicycleMode() {
        Object selectedBaimFilter = getOptionValue("baim", false);
        if(selectedBaimFilter != null) {
            return false;
        }
        return !isOptionTrue("bicycleCarriage");
    }

    /**
     * A missing version counts as 0, which sends applyParams down the legacy path.
     */
    public int getVersion(Map<String, String> params) {
        return params.get("version") != null ? Integer.parseInt(params.get("version")) : 0;
    }

    /**
     * Only keys that are present are applied, and other fields keep their values. Malformed
     * numbers in bdepart, requestTime, version or option lines, and an unknown realtimeMode name,
     * throw rather than being skipped.
     */
    public void applyParams(Map<String, String> params) {
        // A missing name leaves the current start location in place. An empty one (a current
        // position has none) is taken from the serialized location by createLocation.
        if (params.get("startLocationName") != null) {
            startLocation = Location.createLocation(params.get("startLocationName"), params.get("startLocation"));
        }

        if (params.get("bdepart") != null) {
            departureFlag = Integer.parseInt(params.get("bdepart")) == 1;
        }

        // The millis are applied as they are, so a value stripped to the time of day by flag 1
        // reads back as that small millis value.
        if (params.get("requestTime") != null) {
            DateTime newTime = new DateTime();
            newTime.setMillis(Long.parseLong(params.get("requestTime")));
            requestTime = newTime;
        }

        // Parsing in base 2 only validates the value. The empty string written for default
        // products, non-binary text and binary strings too large for an int all leave
        // productsField unchanged.
        if (params.get("productsField") != null) {
            try {
                Integer.parseInt(params.get("productsField"), 2);
                productsField = params.get("productsField");
            } catch (Throwable e) {
                //do nothing
            }
        }

        if (params.get("journey") != null && params.get("referenceStop") != null) {
            String jsonJourneyString = params.get("journey");
            final HciResultMapper mapper = new HciResultMapper(7);
            JsonElement jsonElement = mapper.parseString(jsonJourneyString);
            journey = new JsonJourney(jsonElement.getAsJsonObject());
            String jsonStopString = params.get("referenceStop");
            JsonElement jsonStopElement = new HciResultMapper(7).parseString(jsonStopString);
            referenceStop = new JsonStop(jsonStopElement.getAsJsonObject());
        }

        if (params.get("realtimeMode") != null) {
            realtimeMode = TalnolorDataTypes.RealtimeMode.valueOf(params.get("realtimeMode"));
        }

        // Versions 0 and 1 use the legacy keys, and later versions carry typed option lines.
        if(getVersion(params) <= 1) {
            applyLegacyParams(params);
        } else {
            // Every entry is visited, including plain keys such as bdepart. Those match none of
            // the three prefixes and are skipped.
            for(Map.Entry<String, String> e : params.entrySet()) {
                // initial offset for typeSymbol, strip 2 char from ['I' or 'B' or 'S'] and following '>'
                String option = e.getKey().substring(2);
                String s = e.getValue();

                boolean intercepted = false;
                // Versions up to 3 stored this option as bicycleCarriageNoWalk, and it is moved
                // onto bicycleCarriage instead of being applied under its own name.
                if(getVersion(params) <= 3 && "B>bicycleCarriageNoWalk".equals(e.getKey())) {
                    putOption("bicycleCarriage", Boolean.parseBoolean(s));
                    intercepted = true;
                }

                if(!intercepted) {
                    if (e.getKey().startsWith("S>")) {
                        putOption(option, s);
                    } else if (e.getKey().startsWith("I>")) {
                        // Values go through putOption, so unknown keys, rejected values and
                        // defaults are dropped here too.
                        putOption(option, Integer.parseInt(s));
                    } else if (e.getKey().startsWith("B>")) {
                        putOption(option, Boolean.parseBoolean(s));
                    }
                }
            }
        }
    }

    public void clearJourney() {
        journey = null;
        referenceStop = null;
    }

    /**
     * Combines the day count of the journey's stop-list date with the reference stop's arrival
     * time. A time of -1 gives null, as do a missing journey, stop, stop list or date.
     */
    public DateTime getArrivalTime() {
        if (journey != null && referenceStop != null && journey.getAllStops() != null) {
            final DateTime firstDate = journey.getAllStops().getDate();
            if (referenceStop.getArrivalTime() != -1 && firstDate != null) {
                return new DateTime(firstDate.toDayCount(), referenceStop.getArrivalTime());
            }
        }

        return null;
    }

    /**
     * Same rule as getArrivalTime, using the departure time.
     */
    public DateTime getDepartureTime() {
        if (journey != null && referenceStop != null && journey.getAllStops() != null) {
            final DateTime firstDate = journey.getAllStops().getDate();
            if (referenceStop.getDepartureTime() != -1 && firstDate != null) {
                return new DateTime(firstDate.toDayCount(), referenceStop.getDepartureTime());
            }
        }

        return null;
    }

    public String getHandleData() {
        if(journey != null && journey.getHandle() != null) {
            return journey.getHandle().getData();
        }
        return null;
    }

    public String getProductName() {
        if (journey != null) {
            return journey.getName();
        }
        return null;
    }

    /**
     * Accepts any subclass, since every RequestParams is assignable to the base class.
     */
    public static RequestParams parse(String serialized) {
        return deserialize(RequestParams.class, serialized);
    }

    /**
     * Type code 0 or 1 picks a known subclass; otherwise, unknown codes included, the
     * requestParamClass name is loaded. The class must extend base and have a public constructor
     * taking a Map, which receives every parsed property. Construction failures are logged and
     * return null, as does null input, but a non-numeric type throws.
     */
    public static <T extends RequestParams> T deserialize(Class<T> base, String serialized) {
        if(serialized == null)
            return null;

        Map<String, String> properties = CommonUtils.parseProperties(serialized);
        Class<?> clazz = null;

        if(properties.get("type") != null) {
            switch (Integer.parseInt(properties.get("type"))) {
                case 0:
                    clazz = TripRequest.class;
                    break;
                case 1:
                    clazz = LocationItem.class;
                    break;
            }
        }

        if(clazz == null) {
            String className = properties.get("requestParamClass");
            if(className != null) {
                try {
                    clazz = Class.forName(className);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }

        if (clazz != null && base.isAssignableFrom(clazz)) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Map.class);
                return (T) constructor.newInstance(properties);
            } catch (Exception e) {
                Log.e("RequestParams", "Cannot deserialize request params", e);
            }
        }
        return null;
    }
}
