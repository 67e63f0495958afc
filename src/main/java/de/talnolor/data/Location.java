/*
 * Models a place such as a station, address, point of interest, coordinate or one of several
 * placeholder kinds, together with its products, messages, attributes, data grids and related
 * locations. Equality and hashing go through getHistoryKey, so name, type and description decide
 * identity rather than coordinates or station number. createLocation and getLocationAsString
 * convert to and from a flat string of thirteen slots, several of which hold embedded JSON. Access
 * to the products list goes through the lock object, while the message accessors synchronize on
 * the instance itself.
 */
package de.talnolor.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.journey2.AttributeGroup;
import app.journey2.JourneyStatistics;
import app.journey2.Leg;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.NetworkGraph;
import app.journey2.OperationDaysInfo;
import app.journey2.OperatorInfo;
import app.journey2.RouteGrid;
import app.journey2.SectionAttribute;
import app.journey2.SegmentCollector;
import app.journey2.SerializablePair;
import app.journey2.TariffJourneyDetails;
import app.journey2.TypedEntry;

import app.journey4.JourneySerializer;
import app.journey4.JsonProduct;
import app.journey4.JsonText;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.maps.bridge.HciResultMapper;

import app.model.PropertyList;
import app.model.RestrictedProperty;

import app.journey3.CommonUtils;
import app.journey3.HciUtils;

public class Location implements Serializable, MessageHolder {
   private static final long serialVersionUID = -3115450571187282948L;
   /**
    * Codes stored in type. getTypeAsNameString gives a name to only some of them, and isUpToDate
    * singles out TYP_ADRESSE and TYP_COORDINATE.
    */
   public static final int TYP_UNDEFINED = 0;
   public static final int TYP_STATION = 1;
   public static final int TYP_ADRESSE = 2;
   public static final int TYP_POI = 3;
   public static final int TYP_COORDINATE = 4;
   public static final int TYP_HAILING_POINT = 8;
   public static final int TYP_MCP = 9;
   public static final int TYP_POI_NEARBY = 95;
   public static final int TYP_SEARCH_NEARBY = 96;
   public static final int TYP_SEARCH_TRIP = 97;
   public static final int TYP_CURRENT_POS = 98;
   public static final int TYP_DUMMY = 99;
   public static final int TYP_INDOOR = 102;
   public static final int TYP_DUMMY_NFC = 103;
   public static final int TYP_DUMMY_QR = 104;
   public static final int TYP_SEARCH_MAP = 105;
   public static final int TYP_DUMMY_CALENDAR = 106;
   public static final int TYP_DUMMY_CAMERA = 107;
   public static final int TYP_CONTACT = 101;
   /**
    * Zero means no station number. createKey treats zero as absent, and createLocation fills it
    * from slot 12 or from the digits after "L=" in remoteId.
    */
   public int stationNumber;
   public int type = 0;
   public String name;
   public String originalName = null;
   public String remoteId = null;
   /**
    * Written as "1" or "0" in slot 6 of the serialized form and read back by comparing with "1".
    */
   public boolean refine = false;
   /**
    * The pair (0, 0) counts as no position in createKey and getGeoPoint.
    */
   public int x = 0;
   public int y = 0;
   /**
    * Exposed through getZ and setZ.
    */
   public int elevation = 0;
   public String iconName = null;
   public String description;
   public int productMask = 0;
   public String filterAttribute = null;
   public String filterType = null;
   /**
    * Both bounds stay -1 until setFilterAttribute supplies them.
    */
   public int stationNumberFilterBegin = -1;
   public int stationNumberFilterEnd = -1;
   public boolean wasCurrentPosition = false;
   public TalnolorDataTypes.LocationViewMode viewMode;
   public boolean temporary;
   public PropertyList<SectionAttribute> attributes;
   public String infotext;
   public List<SerializablePair> infotexts;
   public String details;
   public String interAppUrl;
   public Leg externalContent;
   public List<List<GeoPoint>> polygon;
   public String panoramaUrl;
   public String provider;
   public String websiteUrl;
   public TariffJourneyDetails tariff;
   public int distance;
   public String country;
   public SegmentCollector floorInfo;
   /**
    * Monitor for the products list in getLocationAsString, getProducts, clearProducts, addProduct
    * and getLocalProducts. createLocation assigns products directly, but only on the instance it
    * has just built and not yet returned.
    */
   public final Object lock;
   public List<Product> products;
   public List<Product> endProducts;
   public List<Location> entryPoints;
   /**
    * May be null. The message accessors treat null as an empty list and synchronize on this
    * object, not on lock.
    */
   public List<Message2> messages;
   public List<Location> childLocations;
   public NetworkGraph networkGraph;
   /**
    * Grids grouped by their name. addDataGrid appends to these lists, and the keys "S" and "OH"
    * back the service information and opening hours accessors.
    */
   public Map<String, List<RouteGrid>> dataGrids;
   /**
    * When set, getLocationOrMast returns this in place of the location itself.
    */
   public Location mainMast;
   public boolean mapSelectable;
   public int zIndex;
   public boolean upToDate;
   public TicketConfig contentStyle;

   public Location() {
      // Delegates so every collection field is initialised and the name is empty rather than null.
      this("");
   }

   /**
    * Sets up empty lists and an empty map so callers can add to them without null checks. type
    * stays TYP_UNDEFINED and the coordinates stay 0.
    */
   public Location(String name) {
      this.viewMode = TalnolorDataTypes.LocationViewMode.NI;
      this.temporary = false;
      this.attributes = new PropertyList<>();
      this.infotext = null;
      this.infotexts = new ArrayList<>();
      this.lock = new Object();
      this.products = new LinkedList<>();
      this.endProducts = new LinkedList<>();
      this.entryPoints = new LinkedList<>();
      this.childLocations = new ArrayList<>();
      this.networkGraph = null;
      this.dataGrids = new HashMap<>();
      this.mapSelectable = true;
      this.zIndex = 0;
      this.upToDate = false;
      this.name = name;
   }

   public Location(String name, int x, int y) {
      this(name);
      this.x = x;
      this.y = y;
   }

   public Location(String name, int stationNumber, int x, int y) {
      this(name, x, y);
      this.stationNumber = stationNumber;
      // Supplying a station number through this constructor always marks the location as a
      // station.
      this.type = TYP_STATION;
   }

   public String toString() {
      return this.name;
   }

   /**
    * Hashes the same key that equals compares, which keeps the two consistent when locations are
    * used in hash-based collections.
    */
   public int hashCode() {
      String historyKey = this.getHistoryKey();
      return historyKey.hashCode();
   }

   /**
    * Two locations are equal when their history keys match. For example, two locations named "Main
    * St" of type 1 with no description are equal even at different coordinates, and every
    * TYP_CURRENT_POS location equals every other one.
    */
   public boolean equals(Object other) {
      if (other instanceof Location) {
         String historyKey = this.getHistoryKey();
         String otherHistoryKey = ((Location)other).getHistoryKey();
         return historyKey.equals(otherHistoryKey);
      } else {
         return false;
      }
   }

   /**
    * Builds type|name, then appends |stationNumber if it is nonzero, then |x,y if either
    * coordinate is nonzero. It returns null for an empty name, or when there is neither a station
    * number nor a position. Example: type 1, name "Hbf", stationNumber 8000, x 0 and y 0 give
    * "1|Hbf|8000"; with x 5 and y 7 the result is "1|Hbf|8000|5,7".
    */
   public String createKey() {
      if (this.name.isEmpty()) {
         return null;
      }
      if (this.stationNumber == 0 && this.x == 0 && this.y == 0) {
         return null;
      }
      String key = this.type + "|" + this.name;
      if (this.stationNumber != 0) {
         key = key + "|" + this.stationNumber;
      }
      return this.x != 0 || this.y != 0 ? key + "|" + this.x + "," + this.y : key;
   }

   public int getStationNumber() {
      return this.stationNumber;
   }

   public void setStationNumber(int stationNumber) {
      this.stationNumber = stationNumber;
   }

   /**
    * Null or non-numeric text such as "12a" leaves the current station number unchanged.
    */
   public void setStationNumberIfValid(String stationNumber) {
      if (stationNumber != null) {
         try {
            this.setStationNumber(Integer.parseInt(stationNumber));
         } catch (NumberFormatException e) {
         }
      }

   }

   public void setFilterType(String filterType) {
      this.filterType = filterType;
   }

   public void setFilterAttribute(String filterAttribute, int filterBegin, int filterEnd) {
      this.filterAttribute = filterAttribute;
      this.stationNumberFilterBegin = filterBegin;
      this.stationNumberFilterEnd = filterEnd;
   }

   public boolean getWasCurrentPosition() {
      return this.wasCurrentPosition;
   }

   public void setWasCurrentPosition(boolean wasCurrentPosition) {
      this.wasCurrentPosition = wasCurrentPosition;
   }

   public int getStationNumnerFilterBegin() {
      return this.stationNumberFilterBegin;
   }

   public int getStationNumnerFilterEnd() {
      return this.stationNumberFilterEnd;
   }

   /**
    * Reports the alias only while name differs from the saved originalName. After setAlias(null)
    * restores the name, the two match and this returns null.
    */
   public String getAlias() {
      return this.originalName != null && !this.originalName.equals(this.name) ? this.name : null;
   }

   /**
    * The first alias saves the current name in originalName, and later aliases keep that saved
    * value. Example: with name "Central", setAlias("Home") gives originalName "Central" and name
    * "Home". setAlias("Work") keeps "Central", and setAlias(null) puts "Central" back into name.
    */
   public void setAlias(String alias) {
      if (alias == null) {
         if (this.originalName != null) {
            this.name = this.originalName;
         }
      } else {
         if (this.originalName == null) {
            this.originalName = this.name;
         }

         this.name = alias;
      }

   }

   /**
    * Reads the form written by getLocationAsString. Its slots are remoteId, type, x, y, original
    * name, product mask, refine flag, content style JSON, external content JSON, icon name,
    * products JSON, description and station number. Returns null for null input or when splitting
    * yields no slots, and missing trailing slots leave the defaults in place. Non-numeric text in
    * slots 1, 2, 3, 5 or 12 throws NumberFormatException to the caller. Failures in the JSON slots
    * and in the station number fallback are caught.
    */
   public static Location createLocation(String name, String serialized) {
      Location location = null;
      if (serialized != null) {
         // Newline and the section sign are both passed as separator characters, while
         // getLocationAsString joins with the section sign alone.
         String[] parts = CommonUtils.splitByAnyChar(serialized, "\n\u00a7");
         if (parts.length > 0) {
            location = new Location(name);
            // The literal text "null" is how a missing remote id is written, so it is skipped
            // here.
            if (parts[0] != null && !parts[0].equals("null")) {
               location.setRemoteId(parts[0]);
            }

            if (parts.length > 1) {
               location.setType(Integer.parseInt(parts[1]));
            }

            // x and y are read only as a pair, so with exactly three slots neither is set.
            if (parts.length > 3) {
               location.setX(Integer.parseInt(parts[2]));
               location.setY(Integer.parseInt(parts[3]));
            }

            if (parts.length > 4 && parts[4] != null && parts[4].length() != 0) {
               location.setOriginalName(parts[4]);
            }

            // With an empty name, as passed by the one-argument overload, the name falls back to
            // slot 4. If slot 4 was absent, getOriginalName returns the empty name and the name
            // stays empty.
            if (location.getName().isEmpty()) {
               location.setName(location.getOriginalName());
            }

            if (parts.length > 5) {
               location.setProductMask(Integer.parseInt(parts[5]));
            }

            if (parts.length > 6) {
               location.setRefine("1".equals(parts[6]));
            }

            // An empty slot 7 leaves contentStyle untouched. Any parse failure stores null, such
            // as bad JSON, a missing or unknown template name, missing properties, or a non-string
            // property value.
            if (parts.length > 7 && !parts[7].isEmpty()) {
               TicketConfig contentStyle = null;

               try {
                  JsonObject json = new HciResultMapper(7).parseString(parts[7]).getAsJsonObject();
                  String template = HciUtils.getStringOrNull(json, "template");
                  TicketConfig.TicketTemplateType templateType = TicketConfig.TicketTemplateType.valueOf(template);
                  Set<Map.Entry<String, JsonElement>> properties = json.getAsJsonObject("properties").entrySet();
                  ArrayList<Pair<String, String>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));
                  for (Map.Entry<String, JsonElement> entry : properties) {
                     pairs.add(new Pair<>(entry.getKey(), entry.getValue().getAsString()));
                  }

                  Map<String, String> parameters = MapsKt.toMap(pairs);
                  contentStyle = new TicketConfig(templateType, parameters);
               } catch (Exception e) {
               }

               location.setContentStyle(contentStyle);
            }

            // As with slot 7, an empty slot is skipped but a parse failure stores null.
            if (parts.length > 8 && !parts[8].isEmpty()) {
               Leg externalContent = null;

               try {
                  externalContent = new JsonText(new HciResultMapper(7).parseString(parts[8]).getAsJsonObject());
               } catch (Exception e) {
               }

               location.setExtCont(externalContent);
            }

            // Uses the same "null" text convention as slot 0.
            if (parts.length > 9 && parts[9] != null && !parts[9].equals("null")) {
               location.iconName = parts[9];
            }

            // Unlike slots 7 and 8, this slot is parsed even when it is empty. Any failure is
            // logged and replaces the products with an empty list.
            if (parts.length > 10) {
               ArrayList<Product> products;

               try {
                  JsonArray array = new HciResultMapper(7).parseString(parts[10]).getAsJsonArray();
                  products = new ArrayList<>(array.size());

                  for (int index = 0; index < array.size(); ++index) {
                     products.add(new JsonProduct(array.get(index).getAsJsonObject()));
                  }
               } catch (Exception e) {
                  Log.e("Location", "Error creating Products from JSON!", e);
                  products = new ArrayList<>();
               }

               location.products = products;
            }

            if (parts.length > 11 && parts[11] != null && !parts[11].equals("null")) {
               location.description = parts[11];
            }

            // An explicit slot 12 takes precedence over anything that can be derived from
            // remoteId.
            if (parts.length > 12) {
               location.setStationNumber(Integer.parseInt(parts[12]));
            } else if (location.remoteId != null) {
               // Fall back to the number after "L=" in the remote id
               try {
                  // Example: a remoteId containing "@L=8000105@" gives numberPart "L=8000105@",
                  // end stops at 9 on the "@", and 8000105 is parsed. A remoteId without "L="
                  // makes substring throw on index -1, and "L=" followed by no digit makes
                  // parseInt throw on empty text. Both exceptions are caught and leave the station
                  // number unchanged.
                  String numberPart = location.remoteId.substring(location.remoteId.indexOf("L="));
                  int end = 2;

                  while (end < numberPart.length() && Character.isDigit(numberPart.charAt(end))) {
                     ++end;
                  }

                  location.setStationNumber(Integer.parseInt(numberPart.substring(2, end)));
               } catch (Exception e) {
               }
            }
         }
      }

      return location;
   }

   public static Location createLocation(String serialized) {
      return createLocation("", serialized);
   }

   /**
    * Writes the thirteen slots that createLocation reads, joined with the section sign. A missing
    * remoteId, icon name or description becomes the text "null", while a missing content style or
    * external content becomes an empty slot. Slot 4 holds originalName, or the current name when
    * there is none.
    */
   public String getLocationAsString(boolean skipProducts) {
      String[] parts = new String[13];
      parts[0] = this.getRemoteId() != null ? this.getRemoteId() : "null";
      parts[1] = String.valueOf(this.getType());
      parts[2] = String.valueOf(this.getX());
      parts[3] = String.valueOf(this.getY());
      parts[4] = this.getOriginalName();
      parts[5] = String.valueOf(this.getProductMask());
      parts[6] = this.refine ? "1" : "0";
      TicketConfig style = this.contentStyle;
      String styleJson;
      if (style != null) {
         JsonObject json = new JsonObject();
         json.addProperty("template", style.template.name());
         JsonObject properties = new JsonObject();

         for (Map.Entry<String, String> entry : style.parameters.entrySet()) {
            properties.addProperty(entry.getKey(), entry.getValue());
         }

         json.add("properties", properties);
         styleJson = json.toString();
      } else {
         styleJson = "";
      }

      parts[7] = styleJson;
      // Flattens external content to JSON. The target stop becomes "content" and each other stop
      // an entry of "contentAlt". Title, direction, icon name, line name and number go to text,
      // textS, iconName, provider and providerName.
      Leg extCont = this.externalContent;
      if (extCont != null) {
         JsonObject json = new JsonObject();
         TypedEntry content = extCont.getTargetStop();
         if (content != null) {
            JsonObject contentJson = new JsonObject();
            ContentType contentType = content.getType();
            // A null content type is passed on as null rather than calling name() on it.
            HciUtils.putStringRef(contentJson, "type", contentType != null ? contentType.name() : null);
            HciUtils.putStringRef(contentJson, "content", content.getLabel());
            json.add("content", contentJson);
         }

         JsonArray alternatives = new JsonArray();
         Iterable<TypedEntry> alternativeContents = extCont.getStops();
         if (alternativeContents != null) {
            for (TypedEntry alternative : alternativeContents) {
               JsonObject alternativeJson = new JsonObject();
               ContentType alternativeType = alternative.getType();
               HciUtils.putStringRef(alternativeJson, "type", alternativeType != null ? alternativeType.name() : null);
               HciUtils.putStringRef(alternativeJson, "content", alternative.getLabel());
               alternatives.add(alternativeJson);
            }
         }

         json.add("contentAlt", alternatives);
         HciUtils.putStringRef(json, "text", extCont.getTitle());
         HciUtils.putStringRef(json, "textS", extCont.getDirection());
         HciUtils.putStringRef(json, "iconName", extCont.getIconName());
         HciUtils.putStringRef(json, "provider", extCont.getLineName());
         HciUtils.putStringRef(json, "providerName", extCont.getNumber());
         parts[8] = json.toString();
      } else {
         parts[8] = "";
      }

      parts[9] = this.iconName == null ? "null" : this.iconName;
      String productsJson;
      if (skipProducts) {
         productsJson = "";
      } else {
         JsonArray array = new JsonArray();
         // The lock is held for the whole loop so the list cannot change while it is written.
         synchronized (this.lock) {
            // An empty list is written as "[]", which differs from the empty slot produced by
            // skipProducts.
            if (this.products.isEmpty()) {
               productsJson = "[]";
            } else {
               for (Product product : this.products) {
                  Gson gson = JourneySerializer.getGson();
                  JsonObject json = new JsonObject();
                  HciUtils.putStringRef(json, "name", product.getName());
                  HciUtils.putStringRef(json, "id", product.getId());
                  HciUtils.putStringRef(json, "nameS", product.getShortName());
                  HciUtils.putStringRef(json, "cat", product.getCategory());
                  HciUtils.putStringRef(json, "nr", product.getJourneyNumber());
                  HciUtils.putStringRef(json, "lineId", product.getLineId());
                  HciUtils.putStringRef(json, "line", product.getLineNumber());
                  json.addProperty("cls", product.getProductClass());
                  // style is always present, as JSON null when Gson yields nothing, whereas op and
                  // stats below are added only when the product has them.
                  JsonElement element = gson.toJsonTree(product.getIcon(), LineInfo.class);
                  if (element == null) {
                     element = JsonNull.INSTANCE;
                  }

                  json.add("style", element);
                  HciUtils.putStringRef(json, "admin", product.getAdminCode());
                  if (product.getOperator() != null) {
                     element = gson.toJsonTree(product.getOperator(), OperatorInfo.class);
                     if (element == null) {
                        element = JsonNull.INSTANCE;
                     }

                     json.add("op", element);
                  }

                  if (product.getStatistics() != null) {
                     element = gson.toJsonTree(product.getStatistics(), JourneyStatistics.class);
                     if (element == null) {
                        element = JsonNull.INSTANCE;
                     }

                     json.add("stats", element);
                  }

                  array.add(json);
               }

               productsJson = array.toString();
            }
         }
      }

      parts[10] = productsJson;
      parts[11] = this.getDescription() != null ? this.getDescription() : "null";
      // Slot 12 is always written, so strings produced here never need the remoteId fallback in
      // createLocation.
      parts[12] = String.valueOf(this.getStationNumber());
      return CommonUtils.joinWithSeparator(parts, Character.toString('\u00a7'));
   }

   public Leg getExtCont() {
      return this.externalContent;
   }

   public void setExtCont(Leg externalContent) {
      this.externalContent = externalContent;
   }

   public String getLocationAsString() {
      return this.getLocationAsString(false);
   }

   public int getProductMask() {
      return this.productMask;
   }

   public String getName() {
      return this.name;
   }

   public String getRemoteId() {
      return this.remoteId;
   }

   public int getX() {
      return this.x;
   }

   public int getZ() {
      return this.elevation;
   }

   public int getY() {
      return this.y;
   }

   public void setProductMask(int productMask) {
      this.productMask = productMask;
   }

   public void setOriginalName(String originalName) {
      this.originalName = originalName;
   }

   /**
    * Falls back to the current name, so this is non-null whenever name is.
    */
   public String getOriginalName() {
      String result = this.originalName == null ? this.name : this.originalName;
      return result;
   }

   public void setX(int x) {
      this.x = x;
   }

   public void setY(int y) {
      this.y = y;
   }

   public void setZ(int z) {
      this.elevation = z;
   }

   /**
    * Treats (0, 0) as no position and returns null. The y value is passed to GeoPoint before x.
    */
   public GeoPoint getGeoPoint() {
      GeoPoint point;
      if (this.getY() != 0 || this.getX() != 0) {
         point = new GeoPoint(this.getY(), this.getX());
      } else {
         point = null;
      }

      return point;
   }

   /**
    * Unlike getGeoPoint, this builds a point even for (0, 0).
    */
   @Deprecated
   public GeoPoint getPoint() {
      return new GeoPoint(this.getY(), this.getX());
   }

   public void setRefine(boolean refine) {
      this.refine = refine;
   }

   public boolean isToRefine() {
      return this.refine;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setRemoteId(String remoteId) {
      this.remoteId = remoteId;
   }

   public boolean isTemporary() {
      return this.temporary;
   }

   public void setTemporary(boolean temporary) {
      this.temporary = temporary;
   }

   public TalnolorDataTypes.LocationViewMode getViewMode() {
      return this.viewMode;
   }

   public void setViewMode(TalnolorDataTypes.LocationViewMode viewMode) {
      this.viewMode = viewMode;
   }

   public String getIconName() {
      return this.iconName;
   }

   public void setIconName(String iconName) {
      this.iconName = iconName;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getInfotext() {
      return this.infotext;
   }

   public void setInfotext(String infotext) {
      this.infotext = infotext;
   }

   public void addInfotext(SerializablePair infotext) {
      this.infotexts.add(infotext);
   }

   public List<SerializablePair> getInfotexts() {
      return this.infotexts;
   }

   /**
    * Returns the second value of the first infotext whose first value is "PN", or null when none
    * matches.
    */
   public String getPanoramaId() {
      Iterator<SerializablePair> iterator = this.infotexts.iterator();

      SerializablePair infotext;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         infotext = iterator.next();
      } while(!"PN".equals(infotext.first));

      return infotext.second;
   }

   public JourneyPropertyList<SectionAttribute> getAttributes() {
      return this.attributes;
   }

   public void addAttribute(SectionAttribute attribute) {
      this.addAttribute(attribute, null);
   }

   /**
    * Each attribute is wrapped with its optional operation days; the one-argument form passes
    * null.
    */
   public void addAttribute(SectionAttribute attribute, OperationDaysInfo operationDays) {
      this.attributes.properties.add(new RestrictedProperty<>(attribute, operationDays));
   }

   public String getProvider() {
      return this.provider;
   }

   public void setProvider(String provider) {
      this.provider = provider;
   }

   public String getDetails() {
      return this.details;
   }

   public void setDetails(String details) {
      this.details = details;
   }

   public boolean hasDetails() {
      boolean result;
      if (this.details != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public String getInterAppUrl() {
      return this.interAppUrl;
   }

   public void setInterAppUrl(String interAppUrl) {
      this.interAppUrl = interAppUrl;
   }

   public boolean hasInterAppUrl() {
      boolean result;
      if (this.interAppUrl != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public String getWebsiteURL() {
      return this.websiteUrl;
   }

   public void setWebsiteURL(String websiteUrl) {
      this.websiteUrl = websiteUrl;
   }

   public String getPanoramaUrl() {
      return this.panoramaUrl;
   }

   public void setPanoramaUrl(String panoramaUrl) {
      this.panoramaUrl = panoramaUrl;
   }

   public List<List<GeoPoint>> getPolygon() {
      return this.polygon;
   }

   public void setPolygon(List<List<GeoPoint>> polygon) {
      this.polygon = polygon;
   }

   public TariffJourneyDetails getTariff() {
      return this.tariff;
   }

   public void setTariff(TariffJourneyDetails tariff) {
      this.tariff = tariff;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getZIndex() {
      return this.zIndex;
   }

   public void setZIndex(int zIndex) {
      this.zIndex = zIndex;
   }

   public void setUpToDate(boolean upToDate) {
      this.upToDate = upToDate;
   }

   /**
    * Address and coordinate locations always report true. Every other type reports the upToDate
    * flag, which starts false.
    */
   public boolean isUpToDate() {
      boolean result = true;
      if (this.type == TYP_ADRESSE || this.type == TYP_COORDINATE) {
         result = true;
      } else if (!this.upToDate) {
         result = false;
      }

      return result;
   }

   /**
    * Concatenates name, type code and description without separators. For example, name "Main St",
    * type 2 and no description give "Main St2". Every current-position location shares the key
    * "CUR_POS".
    */
   public String getHistoryKey() {
      if (this.type == TYP_CURRENT_POS) {
         return "CUR_POS";
      }
      return this.getName() + this.getType() + (this.getDescription() != null ? this.getDescription() : "");
   }

   /**
    * The nested switches name only the listed codes. Every other value, including TYP_UNDEFINED,
    * TYP_POI_NEARBY and TYP_DUMMY, yields "location".
    */
   public String getTypeAsNameString() {
      int type = this.getType();
      String typeName;
      switch(type) {
      case TYP_STATION:
         typeName = "station";
         break;
      case TYP_ADRESSE:
         typeName = "address";
         break;
      case TYP_POI:
         typeName = "poi";
         break;
      case TYP_COORDINATE:
         typeName = "coordinate";
         break;
      default:
         switch(type) {
         case TYP_SEARCH_NEARBY:
            typeName = "searchnearby";
            break;
         case TYP_SEARCH_TRIP:
            typeName = "searchtrip";
            break;
         case TYP_CURRENT_POS:
            typeName = "currentpos";
            break;
         default:
            switch(type) {
            case TYP_CONTACT:
               typeName = "contact";
               break;
            case TYP_INDOOR:
               typeName = "indoor";
               break;
            default:
               switch(type) {
               case TYP_SEARCH_MAP:
                  typeName = "searchmap";
                  break;
               default:
                  typeName = "location";
               }
            }
         }
      }

      return typeName;
   }

   public SegmentCollector getFloorInfo() {
      return this.floorInfo;
   }

   /**
    * A null or empty list clears floorInfo instead of wrapping an empty collection.
    */
   public void setAlternatives(List<AttributeGroup> alternatives) {
      SegmentCollector floorInfo;
      if (alternatives != null && !alternatives.isEmpty()) {
         floorInfo = new SegmentCollector(alternatives);
      } else {
         floorInfo = null;
      }

      this.floorInfo = floorInfo;
   }

   /**
    * Returns a copy taken under lock, so callers can iterate it while other threads add or clear
    * products.
    */
   public List<Product> getProducts() {
      synchronized (this.lock) {
         return new ArrayList<>(this.products);
      }
   }

   public void clearProducts() {
      synchronized (this.lock) {
         this.products.clear();
      }
   }

   public void addProduct(Product product) {
      synchronized (this.lock) {
         this.products.add(product);
      }
   }

   /**
    * Collects products whose class lies from 16 to 511. For example, class 32 is kept while
    * classes 8 and 512 are not. Returns null rather than an empty list when nothing matches, so
    * callers must check for null.
    */
   public List<Product> getLocalProducts() {
      List<Product> localProducts = null;
      synchronized (this.lock) {
         List<Product> allProducts = this.products;
         if (allProducts != null) {
            for (Product product : allProducts) {
               if (product.getProductClass() >= 16 && product.getProductClass() < 512) {
                  if (localProducts == null) {
                     localProducts = new LinkedList<>();
                  }

                  localProducts.add(product);
               }
            }
         }
      }

      return localProducts;
   }

   public List<Product> getEndProducts() {
      return this.endProducts;
   }

   /**
    * Duplicates are found with Product equality. Unlike products, this list is not accessed under
    * lock.
    */
   public void addEndProduct(Product product) {
      if (!this.endProducts.contains(product)) {
         this.endProducts.add(product);
      }

   }

   /**
    * These accessors synchronize on the Location itself, which is a different monitor from lock.
    */
   public synchronized void setMessages(List<Message2> messages) {
      this.messages = messages;
   }

   public synchronized int getMessageCount() {
      List<Message2> list = this.messages;
      return list != null ? list.size() : 0;
   }

   /**
    * A null list or an out-of-range index gives null instead of throwing.
    */
   public synchronized Message2 getMessage(int index) {
      List<Message2> list = this.messages;
      if (list != null && index >= 0 && index < list.size()) {
         return this.messages.get(index);
      }

      return null;
   }

   public boolean isMapSelectable() {
      return this.mapSelectable;
   }

   public void setMapSelectable(boolean mapSelectable) {
      this.mapSelectable = mapSelectable;
   }

   /**
    * Returns null for null input. Otherwise it returns the main mast when one is set, and the
    * location itself when not.
    */
   public static Location getLocationOrMast(Location location) {
      Location result = location;
      if (location == null) {
         result = location;
      } else {
         result = location;
         if (location.getMainMast() != null) {
            result = location.getMainMast();
         }
      }

      return result;
   }

   public Location getMainMast() {
      return this.mainMast;
   }

   public void setMainMast(Location mainMast) {
      this.mainMast = mainMast;
   }

   /**
    * Duplicate checks use Location.equals. An entry point with the same name, type and description
    * as an existing one is ignored, even at other coordinates.
    */
   public void addEntryPoint(Location entryPoint) {
      if (!this.entryPoints.contains(entryPoint)) {
         this.entryPoints.add(entryPoint);
      }

   }

   public List<Location> getEntryPoints() {
      return this.entryPoints;
   }

   /**
    * Returns a copy, whereas setChildLocations stores the caller's list itself.
    */
   public List<Location> getChildLocations() {
      return new ArrayList<>(this.childLocations);
   }

   public void setChildLocations(List<Location> childLocations) {
      this.childLocations = childLocations;
   }

   public NetworkGraph getNetworkGraph() {
      return this.networkGraph;
   }

   public void setNetworkGraph(NetworkGraph networkGraph) {
      this.networkGraph = networkGraph;
   }

   /**
    * True only when "S" maps to a non-empty list. When this is false, getServiceInformations may
    * return null.
    */
   public boolean hasServiceInformation() {
      boolean result;
      if (this.dataGrids.containsKey("S") && this.dataGrids.get("S") != null && this.dataGrids.get("S").size() > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public List<RouteGrid> getServiceInformations() {
      return this.dataGrids.get("S");
   }

   /**
    * True only when "OH" maps to a non-empty list. When this is false, getOpeningHours may return
    * null.
    */
   public boolean hasOpeningHours() {
      boolean result;
      if (this.dataGrids.containsKey("OH") && this.dataGrids.get("OH") != null && this.dataGrids.get("OH").size() > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public List<RouteGrid> getOpeningHours() {
      return this.dataGrids.get("OH");
   }

   /**
    * Appends the grid to the list stored under its name, creating that list on first use; null
    * grids are ignored. Example: two grids named "OH" end up in one list of two, which makes
    * hasOpeningHours true.
    */
   public void addDataGrid(RouteGrid dataGrid) {
      if (dataGrid != null) {
         List<RouteGrid> grids = this.dataGrids.get(dataGrid.name);
         if (grids == null) {
            grids = new LinkedList<>();
         }

         grids.add(dataGrid);
         this.dataGrids.put(dataGrid.name, grids);
      }

   }

   public Map<String, List<RouteGrid>> getDataGrids() {
      return this.dataGrids;
   }

   public String getFilterAttribute() {
      return this.filterAttribute;
   }

   public String getFilterType() {
      return this.filterType;
   }

   public String getCountry() {
      return this.country;
   }

   public void setCountry(String country) {
      this.country = country;
   }

   public int getDistance() {
      return this.distance;
   }

   public void setDistance(int distance) {
      this.distance = distance;
   }

   public TicketConfig getContentStyle() {
      return this.contentStyle;
   }

   public void setContentStyle(TicketConfig contentStyle) {
      this.contentStyle = contentStyle;
   }
}
