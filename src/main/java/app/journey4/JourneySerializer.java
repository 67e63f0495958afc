/*
 * Converts journey-planning model objects to and from Gson JSON trees. toJson walks a Connection
 * and returns JSON text, and parseJourney wraps parsed JSON in a JsonConnection. A set of nested
 * JsonSerializer/JsonDeserializer pairs handles the nested value types. getGson registers every
 * adapter once on a single lazily built Gson kept in the static gson field. Adapters call back
 * into that Gson, through their context or through getGson, so dates, operation days, line styles
 * and journeys each reach their own adapter. Deserializers build concrete app.model classes,
 * serializers read the journey2 and talnolor types through their getters, and most adapters'
 * serialize writes the same keys their deserialize reads.
 */
package app.journey4;

import app.maps.bridge.HciResultMapper;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneyList;
import app.journey2.JourneyStatistics;
import app.journey2.JourneyWithSections;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.OperationDaysInfo;
import app.journey2.OperatorInfo;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.journey2.JourneySection;

import app.model.CodedNamedItem;
import app.model.TalnolorMessage;
import app.model.JourneyGroup;
import app.model.JourneyReference;
import app.model.LineStyleInfo;
import app.model.PlaceInfo;
import app.model.PropertyList;
import app.model.RestrictedProperty;
import app.model.ScheduleInfo;
import app.model.TripValidity;
import app.model.ValidityPeriod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;

import app.journey3.HciUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the nested adapter classes are public and static so they can be
 * created and registered without a JourneySerializer instance.
 */
public class JourneySerializer {

    /**
     * Cached Gson built by getGson; null until the first getGson call, and because the field is
     * public any non-null value stored here is returned by getGson instead of a freshly registered
     * instance.
     */
    public static Gson gson = null;

    /**
     * Parses jsonString with an HciResultMapper constructed with 7 and wraps the resulting object
     * in a JsonConnection; getAsJsonObject throws IllegalStateException when the text parses to an
     * array, primitive or null instead of an object.
     */
    public static Connection parseJourney(String jsonString) {
        JsonConnection result = null;
        result = new JsonConnection(new HciResultMapper(7).parseString(jsonString).getAsJsonObject());
        return result;
    }

    /**
     * Builds the Gson on first use and caches it, so every later call and every adapter that calls
     * back here shares one instance with the same registrations. registerTypeAdapter matches by
     * exact declared type, so a value reaches an adapter only when it is converted under that
     * type, which is why callers pass the interface class explicitly to toJsonTree and
     * context.serialize.
     */
    public static Gson getGson() {

        if (gson != null) {
            return gson;
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(DateTime.class, new DateAdapter());
            builder.registerTypeAdapter(TimetableKey.class, new MyCalendarAdapter());
            builder.registerTypeAdapter(OperationDaysInfo.class, new RestrictionAdapter());
            builder.registerTypeAdapter(JourneyHandle.class, new JourneyHandleAdapter());
            builder.registerTypeAdapter(Location.class, new LocationAdapter());
            builder.registerTypeAdapter(Message2.class, new MessageAdapter());
            builder.registerTypeAdapter(SectionAttribute.class, new AttributeAdapter());
            builder.registerTypeAdapter(Journey.class, new JourneyAdapter());
            builder.registerTypeAdapter(JourneyList.class, new JourneyFrequencyAdapter());
            builder.registerTypeAdapter(JourneyStatistics.class, new ProductStatisticsAdapter());
            builder.registerTypeAdapter(LineInfo.class, new IconResAdapter());
            builder.registerTypeAdapter(LineDescriptor.class, new IconAdapter());
            builder.registerTypeAdapter(OperatorInfo.class, new OperatorAdapter());
            
            // Generic property types need full parameterized Type tokens because Gson looks
            // adapters up by exact type; JourneyProperty<String> and JourneyProperty<TimetableKey>
            // get separate adapters, and a type parameter not registered here would not use these
            // adapters at all.
            Type propertyString = new TypeToken<JourneyProperty<String>>() {
            }.getType();
            builder.registerTypeAdapter(propertyString, new JourneyPropertyAdapter(String.class));
            // The list adapter receives the property type, not String, so each list element goes
            // through the JourneyPropertyAdapter registered on the line above.
            builder.registerTypeAdapter(new TypeToken<JourneyPropertyList<String>>() {}.getType(), new JourneyPropertyListAdapter(propertyString));

            Type myJourneyPRoperty = new TypeToken<JourneyProperty<TimetableKey>>() {
            }.getType();
            // Same pairing for TimetableKey items: the item inside each property is then handled
            // by MyCalendarAdapter.
            builder.registerTypeAdapter(myJourneyPRoperty, new JourneyPropertyAdapter(TimetableKey.class));
            builder.registerTypeAdapter(new TypeToken<JourneyPropertyList<TimetableKey>>() {}.getType(),
                    new JourneyPropertyListAdapter(myJourneyPRoperty));

            Type additionalInfoType = new TypeToken<JourneyProperty<SectionAttribute>>() {
            }.getType();
            // SectionAttribute items inside properties go through AttributeAdapter.
            builder.registerTypeAdapter(additionalInfoType,
                    new JourneyPropertyAdapter(SectionAttribute.class));
            builder.registerTypeAdapter(new TypeToken<JourneyPropertyList<SectionAttribute>>() {}.getType(),
                    new JourneyPropertyListAdapter(additionalInfoType));
            // create fixes the registrations; anything added to builder afterwards would not
            // affect the cached instance.
            gson = builder.create();
            return gson;
        }
    }

    /**
     * Builds the JSON object field by field and returns its text; a null connection yields a null
     * String rather than the text null. Values with registered adapters are converted with
     * toJsonTree and an explicit type, so the adapter for that type is chosen whatever the runtime
     * class is.
     */
    public static String toJson(Connection connection) {
        if (connection == null) {
            return null;
        }

        Gson gson = getGson();
        JsonObject j = new JsonObject();
        // Stops are wrapped in JsonStop and that wrapper's json tree is inserted directly instead
        // of going through Gson.
        j.add("depSt", new JsonStop(connection.getDepartureStop()).json);
        j.add("arrSt", new JsonStop(connection.getArrivalStop()).json);
        // getNotice is written as depDate through DateAdapter; a null value becomes a JSON null
        // from toJsonTree.
        j.add("depDate", gson.toJsonTree(connection.getNotice(), DateTime.class));
        j.addProperty("dur", connection.getDuration());
        // The JSON keys and the getters feeding them differ here and in several lines below
        // (useableTime from getTrackCount, trCnt from getTransferTime, hint from getFlags,
        // badElIdx from getPriority); readers of this JSON match on the key, so changes must keep
        // the keys as written.
        j.addProperty("useableTime", connection.getTrackCount());
        j.addProperty("dist", connection.getDistance());
        j.addProperty("trCnt", connection.getTransferTime());
        j.add("opDays", gson.toJsonTree(connection.getOperationDays(), TimetableKey.class));
        // getStopInfo is dereferenced unconditionally for ecoValue and twice more for ecoRating,
        // so the connection must supply non-null stop info; ecoRating is left out entirely when
        // its count is null instead of written as null.
        j.addProperty("ecoValue", connection.getStopInfo().getFactor());
    if (connection.getStopInfo().getCount() != null) {
        j.addProperty("ecoRating", connection.getStopInfo().getCount());
    }
    // id is left out when null, so a reader sees a missing key rather than a JSON null.
    if (connection.getId() != null) {
        j.addProperty("id", connection.getId());
    }
    j.add("gisType", gson.toJsonTree(connection.getGisType(), ConnectionGisType.class));
    j.addProperty("impAttrAvail", connection.isCancelable());
    // recKey, checksum and checksumAnyDay are written through HciUtils.putStringRef rather than
    // addProperty.
    HciUtils.putStringRef(j, "recKey", connection.getReconstructionKey());
    j.addProperty("badElIdx", connection.getPriority());
    j.add("problemState", gson.toJsonTree(connection.getProblemState(), ProblemState.class));
    j.add("altState", gson.toJsonTree(connection.getAlternatives(), Alternatives.class));
    j.add("chgRating", gson.toJsonTree(connection.getChangeRating(), ChangeRating.class));
    j.addProperty("hint", connection.getFlags());
    j.addProperty("sotAllowed", connection.isBookable());
        HciUtils.putStringRef(j, "checksum", connection.getNote());
        HciUtils.putStringRef(j, "checksumAnyDay", connection.getReconstructionKeyText());
        j.add("error", gson.toJsonTree(connection.getErrorType(), ConnectionErrorType.class));
        j.add("reservationState", gson.toJsonTree(connection.getReservationState(), ReservationState.class));
        // The empty array is attached before the loop fills it; the JsonObject keeps the same
        // array reference, so elements added afterwards appear in the output.
        JsonArray css = new JsonArray();
        j.add("cs", css);
        // Sections are written in index order from 0 to getSectionCount() - 1, so positions in cs
        // match section indices.
        for (int i = 0; i < connection.getSectionCount(); i++) {

            JourneySection section = connection.getSection(i);

            JsonSection s = null;

            // The section subtype picks the wrapper: JourneyWithSections becomes
            // JsonJourneyConSection, GisSection becomes JsonIvSection, and any other
            // JourneySection aborts the whole conversion with IllegalStateException, so a new
            // subtype needs its own branch here.
            if (section instanceof JourneyWithSections) {
                s = new JsonJourneyConSection((JourneyWithSections) section);
            } else if (section instanceof GisSection) {
                s = new JsonIvSection((GisSection) section);
            } else {
                throw new IllegalStateException("Unknown ConSection subtype");
            }

            css.add(s.json);
        }
        JsonArray msgs = new JsonArray();
        j.add("msg", msgs);
        // Each message goes through MessageAdapter, which returns null in place of an object for a
        // message whose content was intentionally removed.
        for (int i = 0; i < connection.getMessageCount(); i++) {
            msgs.add(gson.toJsonTree(connection.getMessage(i), Message2.class));
        }
        return j.toString();
    }

    /**
     * Converts a JourneyPropertyList to a JSON array and back, handing every element to the
     * adapter registered for elementType; getGson passes a JourneyProperty<X> type, so each
     * element becomes an object with item and restriction keys.
     */
    public static class JourneyPropertyListAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        /**
         * Type used for each list entry in both directions; set once by the constructor.
         */
        public Type elementType;

        public JourneyPropertyListAdapter(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context) {
            // Requires a JSON array, since getAsJsonArray throws IllegalStateException for any
            // other element. An empty array yields an empty PropertyList, and a three-element
            // array yields three entries in the same order, each a RestrictedProperty under the
            // registrations in getGson.
            JsonArray array = json.getAsJsonArray();
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                Type realProperty = elementType;
                list.add(context.deserialize(array.get(i), realProperty));
                }
            return new PropertyList(list);
        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                                             JsonSerializationContext ctx) {
            // Rejects anything that is not a JourneyPropertyList, because the Object signature
            // would otherwise accept an unrelated value.
            if (o instanceof JourneyPropertyList == false) {
                throw new IllegalArgumentException("Error while serializing JourneyProperty.");
            }
            JourneyPropertyList list = (JourneyPropertyList) o;
            JsonArray array = new JsonArray();
            // Iterates by index with size and get, keeping the list order in the output array.
            for (int i = 0; i < list.size(); i++) {
                Type realProperty = elementType;

                array.add( ctx.serialize(list.get(i),
                        realProperty)); 
            }
            return array;
        }
    }

    /**
     * Maps a JourneyProperty to an object holding an item and a restriction; itemType decides how
     * the item is converted, while the restriction always goes through the adapter registered for
     * OperationDaysInfo, RestrictionAdapter.
     */
    public static class JourneyPropertyAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        public Type itemType;

        public JourneyPropertyAdapter(Type itemType) {
            this.itemType = itemType;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            // Both keys are looked up by name and a missing key passes null to the context, giving
            // a null item or restriction; with itemType String.class, for example, a JSON string
            // item becomes a Java String wrapped with its restriction in a RestrictedProperty.
            JsonObject object = json.getAsJsonObject();
            Type realProperty = itemType;
            return new RestrictedProperty(context.deserialize(
                    object.get("item"), realProperty), (OperationDaysInfo) context.deserialize(
                    object.get("restriction"), OperationDaysInfo.class));

        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof JourneyProperty == false) {
                throw new IllegalArgumentException("Error while serializing JourneyProperty.");
            }
            JourneyProperty property = (JourneyProperty) o;
            JsonObject object = new JsonObject();
            // restriction is written before item; the order does not matter to deserialize, which
            // looks both keys up by name.
            object.add("restriction", ctx.serialize(property.getRestriction(),
                    OperationDaysInfo.class));

            object.add("item", ctx.serialize(property.getItem(),
                    itemType));

            return object;

        }
    }

    /**
     * Converts a DateTime to a single JSON string and parses such a string back through
     * DateTime.parse.
     */
    public static class DateAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {

             // Objects and arrays are rejected with a RuntimeException before any parsing is
             // attempted.
             if (json instanceof JsonPrimitive == false) {
                throw new RuntimeException("Invalid JSON format for MyCalendar");
            }
            DateTime ret= DateTime.parse(((JsonPrimitive)json).getAsString());
            return ret;

        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof DateTime == false) {
                throw new IllegalArgumentException("Error while serializing MyCalendar.");
            }
            DateTime date= (DateTime)o;
            // The two formatted parts are joined by a literal T, so a date part D and a time part
            // H give the single string DTH, and deserialize hands that whole string to
            // DateTime.parse.
            JsonPrimitive ret= new JsonPrimitive(date.formatDate() + "T" + date.formatTime(true));
            return ret;
        }
    }

    /**
     * Handles TimetableKey values as an object with from and to dates, each converted by
     * DateAdapter, plus optional bits and desc strings; deserialization builds a ValidityPeriod.
     */
    public static class MyCalendarAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {

             JsonObject obj = json.getAsJsonObject();
            
            // bits and desc are taken only when present as primitives, so a missing key, a JSON
            // null or a nested object gives null for that argument instead of an exception; from
            // and to are null when absent.
            return new ValidityPeriod((DateTime) context.deserialize(obj.get("from"), DateTime.class), (DateTime) context.deserialize(obj.get("to"), DateTime.class), obj.get("bits") instanceof JsonPrimitive ? obj.getAsJsonPrimitive("bits").getAsString() : null, obj.get("desc") instanceof JsonPrimitive ? obj.getAsJsonPrimitive("desc").getAsString() : null);

        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof TimetableKey == false) {
                throw new IllegalArgumentException("Error while serializing MyCalendar.");
            }
            TimetableKey c= (TimetableKey)o;
            JsonObject obj = new JsonObject();
            obj.add("from", ctx.serialize(c.getBegin(), DateTime.class));
            obj.add("to", ctx.serialize(c.getEnd(), DateTime.class));
            // getLabel is written as bits and getText as desc, the keys deserialize reads into the
            // third and fourth ValidityPeriod arguments.
            obj.addProperty("bits", c.getLabel());
            obj.addProperty("desc", c.getText());
            return obj;
        }

    }

    /**
     * Converts OperationDaysInfo to an object with first and last counts and a nested opDays
     * value, and reads it back into a TripValidity.
     */
    public static class RestrictionAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {

            JsonObject obj = json.getAsJsonObject();
            // first and last are mandatory: a missing key makes get return null and getAsInt then
            // throws NullPointerException; a missing opDays deserializes to null.
            int first = obj.get("first").getAsInt();
            int last = obj.get("last").getAsInt();
            TimetableKey key= (TimetableKey) context.deserialize(obj.get("opDays"), TimetableKey.class);
                

            return new TripValidity(first, last, key);

        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof OperationDaysInfo == false) {
                throw new IllegalArgumentException("Error while serializing Restriction.");
            }
            OperationDaysInfo restriction= (OperationDaysInfo)o;
            JsonObject obj = new JsonObject();
            // getMinCount goes to first and getMaxCount to last, the first two TripValidity
            // arguments in deserialize; for example min 1 and max 5 serialize as first 1 and last
            // 5 and come back as TripValidity(1, 5, key).
            obj.addProperty("first", restriction.getMinCount());
            obj.addProperty("last", restriction.getMaxCount());
            obj.add("opDays", ctx.serialize(restriction.getOperationDays(), TimetableKey.class));
            return obj;
        }

    }

    /**
     * Reads a journey handle either from a bare string or from an object with src, data, stop and
     * date keys, always producing a JourneyReference; serialization always writes the object form.
     */
    public static class JourneyHandleAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            // UNKNOWN remains the source whenever the input is a bare string or the object has no
            // src key.
            JourneyHandle.SourceType source = JourneyHandle.SourceType.UNKNOWN;
            JourneyReference result;
            // a plain string holds only the handle data
            if (json instanceof JsonPrimitive) {
                result = new JourneyReference(source, json.getAsString());
            } else {
                JsonObject obj = json.getAsJsonObject();
                String type = HciUtils.getString(obj, "src");
                if (type != null) {
                    // valueOf requires src to be the exact name of a SourceType constant and
                    // throws IllegalArgumentException for any other text; serialize writes name(),
                    // so values it produced read back unchanged.
                    source = JourneyHandle.SourceType.valueOf(type);
                }
                // stop, date and data are each optional and become null when absent; stop must be
                // an object and data a primitive, otherwise the getAsJsonObject or
                // getAsJsonPrimitive casts throw ClassCastException.
                JsonStop stop = obj.getAsJsonObject("stop") != null ? new JsonStop(obj.getAsJsonObject("stop")) : null;
                DateTime date = obj.get("date") != null ? (DateTime) context.deserialize(obj.get("date"), DateTime.class) : null;
                String data = obj.getAsJsonPrimitive("data") != null ? obj.getAsJsonPrimitive("data").getAsString() : null;
                result = new JourneyReference(source, data, stop, date);
            }
            return result;
        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            // There is no type check here, so a non-JourneyHandle argument fails with
            // ClassCastException, and getSource must be non-null because name() is called on it.
            JourneyHandle source = (JourneyHandle) o;

            JsonObject obj = new JsonObject();
            obj.addProperty("src", source.getSource().name());
            obj.addProperty("data", source.getData());
            // stop and date are omitted when null, which deserialize reads back as null.
            if (source.getReferenceStop() != null) {
                obj.add("stop", new JsonStop(source.getReferenceStop()).json);
            }

            if (source.getReferenceDate() != null) {
                obj.add("date", ctx.serialize(source
                        .getReferenceDate(), DateTime.class));
            }

            return obj;
        }

    }

    /**
     * Stores a Location as its name plus its location string under data, and rebuilds it with
     * Location.createLocation.
     */
    public static class LocationAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            JsonObject o = json.getAsJsonObject();
            // Both name and data are required: if either key is missing, getAsJsonPrimitive
            // returns null and getAsString throws NullPointerException.
            return Location.createLocation(o.getAsJsonPrimitive("name").getAsString(), o.getAsJsonPrimitive("data").getAsString());

        }

        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof Location == false) {
                throw new IllegalArgumentException("Error while serializing Location.");
            }
            Location location = (Location) o;

            JsonObject object = new JsonObject();
            object.addProperty("name",
                    location.getName());
            object.addProperty("data",
                    location.getLocationAsString());

            return object;

        }

    }

    /**
     * Maps a SectionAttribute to text, id and prio keys and reads them back into a CodedNamedItem.
     */
    public static class AttributeAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();
            // text and id fall back to null when absent or not primitives; the single variable x
            // is reused for each key.
            JsonPrimitive x = obj.get("text") instanceof JsonPrimitive ? obj.getAsJsonPrimitive("text") : null;
            String text = (x!=null)? x.getAsString():null;
            x = obj.get("id") instanceof JsonPrimitive ? obj.getAsJsonPrimitive("id") : null;
            String id = (x!=null)?x.getAsString():null;
            // prio defaults to -1 when the key is missing, so input without prio reads back with
            // priority -1; a non-primitive prio, unlike text and id, throws ClassCastException
            // from getAsJsonPrimitive.
            x = obj.getAsJsonPrimitive("prio");
            int prio = (x!=null)? x.getAsInt():-1;
            return new CodedNamedItem(id, text, prio);
        }

        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof SectionAttribute == false) {
                throw new IllegalArgumentException("Error while serializing Attribute.");
            }
            SectionAttribute attr = (SectionAttribute) o;

            JsonObject obj = new JsonObject();
            // getKey is written under text and getId under id; deserialize passes id first and
            // text second to CodedNamedItem.
            obj.addProperty("text",
                    attr.getKey());
            obj.addProperty("id",
                    attr.getId());

            obj.addProperty("prio", attr.getPriority());
            return obj;

        }
    }

    /**
     * Converts a Message2 to a JSON object and reads it back into a message produced by
     * TalnolorMessage.Builder.
     */
    public static class MessageAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();
            TalnolorMessage.Builder builder= new TalnolorMessage.Builder();
            // type, head, lead, text, id and reference are optional; each is set on the builder
            // only when present.
            if(obj.getAsJsonPrimitive("type")!=null){
                builder.setIconName(obj.getAsJsonPrimitive("type").getAsString());
            }
            if(obj.getAsJsonPrimitive("head")!=null){
                builder.setHead(obj.getAsJsonPrimitive("head").getAsString());
            }
            if(obj.getAsJsonPrimitive("lead")!=null){
                builder.setLead(obj.getAsJsonPrimitive("lead").getAsString());
            }
            if(obj.getAsJsonPrimitive("text")!=null){
                builder.setText(obj.getAsJsonPrimitive("text").getAsString());
            }
            if(obj.getAsJsonPrimitive("id")!=null){
                builder.setId(obj.getAsJsonPrimitive("id").getAsString());
            }
            if(obj.getAsJsonPrimitive("reference")!=null){
                builder.setReference(obj.getAsJsonPrimitive("reference").getAsString());
            }
            // prio, global and color are required: a missing key makes getAsJsonPrimitive return
            // null and the chained getter throws NullPointerException.
            builder.setPriority(obj.getAsJsonPrimitive("prio").getAsInt());
            // Once url is present, urlTxt must be present too, because its size is read
            // unconditionally, and both arrays must hold the same number of entries: two URLs with
            // two texts pass, while two URLs with one text throw IllegalArgumentException.
            if(obj.getAsJsonArray("url")!=null){
                ArrayList<String> urls= new ArrayList<String>();
                for(int i=0;i<obj.getAsJsonArray("url").size();i++){
                    urls.add(obj.getAsJsonArray("url").get(i).getAsString());
                }
                ArrayList<String> texts= new ArrayList<String>();
                for(int i=0;i<obj.getAsJsonArray("urlTxt").size();i++){
                     texts.add(obj.getAsJsonArray("urlTxt").get(i).getAsString());
                }
                // The URL lists are written straight into builder.message instead of through a
                // setter, so the built flag is checked first and the method throws if build has
                // already run.
                if (builder.built) {
                    throw new IllegalStateException("instance already built");
                }
                if (urls.size() != texts.size()) {
                    throw new IllegalArgumentException("url arrays do not fit in size");
                }
                // New ArrayList copies are assigned, so the local lists are not shared with the
                // message.
                builder.message.urls = new ArrayList<>(urls);
                builder.message.urlTexts = new ArrayList<>(texts);
            }
            builder.setGlobal(obj.getAsJsonPrimitive("global").getAsBoolean());
            builder.setColor(obj.getAsJsonPrimitive("color").getAsInt());
            // tags are optional; each array entry is added in order with addTag.
            if (obj.getAsJsonArray("tags") != null) {
                for (int i = 0; i < obj.getAsJsonArray("tags").size(); i++) {
                    builder.addTag(obj.getAsJsonArray("tags").get(i).getAsString());
                }
            }
        // build runs last, after all URL, flag and tag data is in place on the builder.
        return builder.build();
        }

        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof Message2 == false) {
                throw new IllegalArgumentException("Error while serializing Message.");
            }
            Message2 message = (Message2) o;
            // A message that reports intentionally removed content produces null instead of a JSON
            // object.
            if(message.hasIntentionallyRemovedContent()){
                return null;
            }

            JsonObject object = new JsonObject();

            // type is always written from getIconName, and deserialize passes it back to
            // setIconName.
            object.addProperty("type",
                    message.getIconName());

            if (message.getTitle() != null) {
                object.addProperty("head", message.getTitle());
            }

            if (message.getSubject() != null) {
                object.addProperty("lead", message.getSubject());
            }

            if (message.getText() != null) {
                object.addProperty("text", message.getText());
            }

            if (message.getId() != null) {
                object.addProperty("id", message.getId());
            }

            if (message.getReference() != null) {
                object.addProperty("reference", message.getReference());
            }

            // getSeverity is written as prio, the key deserialize requires and passes to
            // setPriority.
            object.addProperty("prio",
                    message.getSeverity());

            // url and urlTxt are filled from the same getPriority(), so the two arrays always
            // match in size and pass the check in deserialize.
            if (message.getPriority() > 0) {
                // Entry i of url comes from getTextAt(i) and entry i of urlTxt from
                // getSubjectAt(i), so the pairs stay aligned by index; with a count of 2 each
                // array gets entries 0 and 1.
                JsonArray array = new JsonArray();
                for (int i = 0; i < message.getPriority(); i++) {
                    JsonPrimitive data = new JsonPrimitive(
                            message.getTextAt(i));
                    array.add(data);
                }
                object.add("url", array);

                array = new JsonArray();
                for (int i = 0; i < message.getPriority(); i++) {
                    JsonPrimitive data = new JsonPrimitive(
                            message.getSubjectAt(i));
                    array.add(data);
                }
                object.add("urlTxt", array);
            }
            // isDismissible is written as global, which deserialize passes to setGlobal.
            object.addProperty("global", message.isDismissible());
            object.addProperty("color", message.getColor());
            // tags is omitted for an empty category collection; otherwise the collection is
            // serialized by its runtime class, and deserialize expects the value as an array of
            // strings.
            if (message.getCategories().size() > 0) {
                object.add("tags",
                        ctx.serialize(message.getCategories(), message.getCategories().getClass()));
            }
            return object;
        }
    }

    /**
     * Accepts an operator either as an object with name and url or as a bare name string, building
     * app.model.OperatorInfo, a different class from the app.journey2.OperatorInfo this adapter is
     * registered for.
     */
    public static class OperatorAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            if (json instanceof JsonObject) {
                JsonObject obj = json.getAsJsonObject();
                return new app.model.OperatorInfo(HciUtils.getString(obj, "name"), HciUtils.getString(obj, "url"));

            } else if (json instanceof JsonPrimitive) {
                return new app.model.OperatorInfo(((JsonPrimitive) json).getAsString(), null);

            } else {
                // Any other element, such as an array, yields null instead of an exception.
                return null;
            }
        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof OperatorInfo == false) {
                throw new IllegalArgumentException(
                        "Error while serializing Operator.");
            }
            OperatorInfo operator = (OperatorInfo) o;

            JsonObject obj = new JsonObject();
            obj.addProperty("name", operator.getName());
            // The operator code goes under the "url" key, which deserialize passes to app.model.OperatorInfo
            // as its second argument.
            obj.addProperty("url", operator.getOperatorCode());
            
            return obj;

        }

    }

    /**
     * Converts a LineDescriptor to an object of numeric style fields, a line style name and two
     * nested LineInfo objects, and reads it back into a LineStyleInfo.
     */
    public static class IconAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            LineStyleInfo result = new LineStyleInfo();

            JsonObject obj = json.getAsJsonObject();
            // Key-to-field mapping on input: fg to width, bg to color, brd to priority and z to
            // zOrder, each read through HciUtils.getInt with 0 as its third argument.
            result.width = HciUtils.getInt(obj, "fg", 0);
            result.color = HciUtils.getInt(obj, "bg", 0);
            result.priority = HciUtils.getInt(obj, "brd", 0);
            result.zOrder = HciUtils.getInt(obj, "z", 0);
            String s= HciUtils.getString(obj, "lsty");
            // lsty is optional on input; when present it must name a LineStyle constant exactly,
            // or valueOf throws IllegalArgumentException.
            if(s!=null){
                result.lineStyle = LineStyle.valueOf(s);
            }

            // sico fills previousStop and eico fills nextStop, both read through HciUtils.getIcon.
            result.previousStop = HciUtils.getIcon(obj, "sico");
            result.nextStop = HciUtils.getIcon(obj, "eico");
            return result;
        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof LineDescriptor == false) {
                throw new IllegalArgumentException("Error while serializing Icon.");
            }
            LineDescriptor descriptor = (LineDescriptor) o;
            JsonObject obj = new JsonObject();

            // Writes fg from getWidth, bg from getOrder, brd from getHeight and z from getZIndex,
            // the keys deserialize reads.
            obj.addProperty("fg", descriptor.getWidth());
            obj.addProperty("bg", descriptor.getOrder());
            obj.addProperty("brd", descriptor.getHeight());
            obj.addProperty("z", descriptor.getZIndex());
            // getLineStyle must be non-null because name() is called on it, while deserialize
            // tolerates a missing lsty.
            obj.addProperty("lsty", descriptor.getLineStyle().name());
            // getLastStop is written as sico and getFirstStop as eico; both go through the shared
            // Gson from getGson, so IconResAdapter handles each and a null value becomes JSON
            // null.
            obj.add("sico",
                    JourneySerializer.getGson().toJsonTree(descriptor.getLastStop(), LineInfo.class));
            obj.add("eico",
                    JourneySerializer.getGson().toJsonTree(descriptor.getFirstStop(), LineInfo.class));
            return obj;
        }
    }

    /**
     * Converts LineInfo to an object of names and numeric style values and reads it back into a
     * PlaceInfo.
     */
    public static class IconResAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            PlaceInfo result = new PlaceInfo();
            JsonObject obj = json.getAsJsonObject();
            // Mapping on input: res to name, bres to shortName, fg to index, bg to weight, brd to
            // type, z to layer, sn to label and ln to code.
            result.name = HciUtils.getString(obj, "res");
            result.shortName = HciUtils.getString(obj, "bres");
            result.index = HciUtils.getInt(obj, "fg", 0);
            result.weight = HciUtils.getInt(obj, "bg", 0);
            result.type = HciUtils.getInt(obj, "brd", 0);
            result.layer = HciUtils.getInt(obj, "z", 0);
            result.label = HciUtils.getString(obj, "sn");
            result.code = HciUtils.getString(obj, "ln");
            return result;
        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof LineInfo == false) {
                throw new IllegalArgumentException(
                        "Error while serializing Icon.");
            }
            LineInfo image = (LineInfo) o;
            JsonObject obj = new JsonObject();
            // Mapping on output: getShortName to res, getOperator to bres, getWidth to fg,
            // getOrder to bg, getHeight to brd, getZIndex to z, getLongName to sn and getDirection
            // to ln.
            obj.addProperty("res", image.getShortName());
            obj.addProperty("bres", image.getOperator());
            obj.addProperty("fg", image.getWidth());
            obj.addProperty("bg", image.getOrder());
            obj.addProperty("brd", image.getHeight());
            obj.addProperty("z", image.getZIndex());
            obj.addProperty("sn", image.getLongName());
            obj.addProperty("ln", image.getDirection());

            return obj;
        }

    }

    /**
     * Converts JourneyStatistics to four required integers, two texts and two nested LineInfo
     * styles, and reads them back into a ScheduleInfo.
     */
    public static class ProductStatisticsAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {

            ScheduleInfo result = new ScheduleInfo();

            JsonObject obj = json.getAsJsonObject();

            // jCnt, jOnt, jCncl and pOnt are mandatory, since a missing key throws
            // NullPointerException at getAsInt; they fill startIndex, endIndex, stopIndex and
            // trackIndex in that order.
            result.startIndex = obj.getAsJsonPrimitive("jCnt").getAsInt();
            result.endIndex = obj.getAsJsonPrimitive("jOnt").getAsInt();
            result.stopIndex = obj.getAsJsonPrimitive("jCncl").getAsInt();
            result.trackIndex = obj.getAsJsonPrimitive("pOnt").getAsInt();
            HciUtils.getString(obj, "himText");
            // himIcon becomes fromLocation and rtIcon becomes toLocation, both read with
            // HciUtils.getIcon.
            result.fromLocation = HciUtils.getIcon(obj, "himIcon");
            HciUtils.getString(obj, "rtText");
            result.toLocation = HciUtils.getIcon(obj, "rtIcon");
            return result;
        }

        // Method to serialize object to json string
        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof JourneyStatistics == false) {
                throw new IllegalArgumentException(
                        "Error while serializing ProductStatistics.");
            }
            JourneyStatistics pStatistics = (JourneyStatistics) o;
            JsonObject obj = new JsonObject();
            // getStatus, getLength, getIndex and getCapacity go to jCnt, jOnt, jCncl and pOnt, the
            // four keys deserialize requires.
            obj.addProperty("jCnt", pStatistics.getStatus());
            obj.addProperty("jOnt", pStatistics.getLength());
            obj.addProperty("jCncl", pStatistics.getIndex());
            obj.addProperty("pOnt", pStatistics.getCapacity());
            obj.addProperty("himText", pStatistics.getDisplayName());
            // getSecondaryStyle is written as himIcon and getStyle as rtIcon, both through
            // IconResAdapter via the shared Gson.
            obj.add("himIcon", JourneySerializer.getGson().toJsonTree(pStatistics.getSecondaryStyle(), LineInfo.class));

            obj.addProperty("rtText", pStatistics.getCategoryName());
            obj.add("rtIcon", JourneySerializer.getGson().toJsonTree(pStatistics.getStyle(), LineInfo.class));

            return obj;
        }

    }

    /**
     * Converts a JourneyList into shortWT, longWT and an optional journeys array whose entries are
     * handled by JourneyAdapter, and reads it back into a JourneyGroup.
     */
    public static class JourneyFrequencyAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {

            JsonObject obj = json.getAsJsonObject();

            // shortWT and longWT are required integers; journeys is optional, and a missing array
            // yields an empty list, not null.
            int shortWT = obj.getAsJsonPrimitive("shortWT").getAsInt();
            int longWT = obj.getAsJsonPrimitive("longWT").getAsInt();
            JsonArray jDs = obj.getAsJsonArray("journeys");
            ArrayList<Journey> journeys = new ArrayList<Journey>();
            if (jDs != null) {
                for (int i = 0; i < jDs.size(); i++) {
                    JsonElement element = jDs.get(i);
                    // Each element is deserialized as Journey, so JourneyAdapter wraps it in a
                    // JsonJourney.
                    Journey journey = (Journey) context.deserialize(element, Journey.class);
                    journeys.add(journey);
                }
            }
            
            return new JourneyGroup(shortWT, longWT, journeys);
        }

        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof JourneyList == false) {
                throw new IllegalArgumentException("Error while serializing JourneyFrequency.");
            }

            JourneyList f = (JourneyList) o;

            JsonObject obj = new JsonObject();

            // getTotal is written as shortWT and getOffset as longWT.
            obj.addProperty("shortWT", f.getTotal());
            obj.addProperty("longWT", f.getOffset());
            List<Journey> ls = f.getJourneys();
            // With a null or empty journey list the journeys key is left out, which deserialize
            // reads back as an empty list; zero journeys, for example, give just the two integer
            // keys.
            if (ls == null || ls.size() <= 0) {
                return obj;
            }
            // The array is attached before it is filled; the object keeps the reference, so
            // journeys added afterwards appear in the output.
            JsonArray journeys = new JsonArray();
            obj.add("journeys", journeys);
            for (int i = 0; i < ls.size(); i++) {
                Journey j = ls.get(i);
                journeys.add(ctx.serialize(j, Journey.class));
            }
            return obj;
        }

    }

    /**
     * Wraps incoming JSON in a JsonJourney and writes a Journey as a flat object of names, codes,
     * styles and nested values, each nested value going to its own registered adapter.
     */
    public static class JourneyAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            Journey j = new JsonJourney(json.getAsJsonObject());
            return j;
        }

        @Override
        public JsonElement serialize(Object o, Type type,
                JsonSerializationContext ctx) {
            if (o instanceof Journey == false) {
                throw new IllegalArgumentException("Error while serializing Journey.");
            }
            Journey journey = (Journey) o;
            // Nested values use the shared Gson from getGson rather than ctx, with explicit types
            // so the registered adapters are chosen.
            Gson gson= getGson();

            JsonObject obj = new JsonObject();

            // String fields go through HciUtils.putStringRef; cls is the only field written with
            // addProperty.
            HciUtils.putStringRef(obj, "name", journey.getName());
            HciUtils.putStringRef(obj, "id", journey.getId());
            HciUtils.putStringRef(obj, "nameS", journey.getShortName());
            
            HciUtils.putStringRef(obj, "cat", journey.getCategory());
            HciUtils.putStringRef(obj, "nr", journey.getJourneyNumber());
            HciUtils.putStringRef(obj, "lineId", journey.getLineId());
            HciUtils.putStringRef(obj, "line", journey.getLineNumber());
            obj.addProperty("cls", journey.getProductClass());
            // style, problemState, overviewStyle and detailStyle are always added, so a null value
            // shows up as JSON null, while op, stats, handle, freq and allstops are added only
            // when non-null.
            obj.add("style", gson.toJsonTree(journey.getIcon(), LineInfo.class));
            HciUtils.putStringRef(obj, "admin", journey.getAdminCode());
            if (journey.getOperator() != null) {
                obj.add("op", gson.toJsonTree(journey.getOperator(), OperatorInfo.class));
            }
            if(journey.getStatistics()!=null){
                obj.add("stats", gson.toJsonTree(journey.getStatistics(), JourneyStatistics.class));
            }
            HciUtils.putStringRef(obj, "lineRC", journey.getLineNumberFromContext());
            obj.add("problemState", gson.toJsonTree(journey.getProblemState(), ProblemState.class));
            HciUtils.putStringRef(obj, "org", journey.getOrigin());
            HciUtils.putStringRef(obj, "dest", journey.getDestination());
            // A non-null descriptor goes through IconAdapter, which calls name() on its line
            // style.
            obj.add("overviewStyle", gson.toJsonTree(journey.getOverviewStyle(), LineDescriptor.class));
            obj.add("detailStyle", gson.toJsonTree(journey.getDetailStyle(), LineDescriptor.class));
            
            if(journey.getHandle()!=null){
                obj.add("handle", gson.toJsonTree(journey.getHandle(), JourneyHandle.class));

            }
            if(journey.getFrequency()!=null){
                // freq goes through JourneyFrequencyAdapter, which serializes each contained
                // journey back through this adapter, so nesting recurses one level per frequency
                // list.
                obj.add("freq", gson.toJsonTree(journey.getFrequency(), JourneyList.class));

            }
            if(journey.getAllStops()!=null){
                // allstops is taken directly from a JsonJourney2 wrapper's json tree instead of
                // through Gson.
                obj.add("allstops", new JsonJourney2(journey.getAllStops()).json);
            }
            
            return obj;
        }

    }
}
