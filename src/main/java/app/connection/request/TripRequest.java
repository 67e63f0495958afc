/*
 * Holds the parameters of a connection search: start and time from the parent class, plus target,
 * fixed-size via and anti-via slot arrays, filters and flags. serializeWith writes the request as
 * "key=value" lines, and the map constructor reads the same keys back. The copy constructors chain
 * the two: serialize, parse into properties, rebuild. getStartLocations and restoreStart exchange
 * the locations through keys "target", "via.i" and "antiVia.i". Two static factories set
 * reconstructionKey and bvnNachfahrplan. applyLegacyParams converts old flat keys into option map
 * entries.
 */
package app.connection.request;

import android.text.TextUtils;
import android.util.Log;

import app.config.BaseConfig;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.RouteKey;
import app.journey3.CommonUtils;
import app.request.RequestParams;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.proguard.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TripRequest extends RequestParams
{
   public int type;

   /**
    * Clears the input of this request: start, target, via and anti-via locations and the via
    * durations. Time, direction and options stay.
    */
   public void reset()
   {
      startLocation = null;
      targetLocation = null;
      if (viaLocations != null)
      {
         // The arrays keep their length and only their slots are emptied, so later index loops
         // still work.
         Arrays.fill(viaLocations, null);
      }
      if (viaDurations != null)
      {
         Arrays.fill(viaDurations, 0);
      }
      if (antiViaLocations != null)
      {
         Arrays.fill(antiViaLocations, null);
      }
   }

   /**
    * Sets time, direction and journey back to those of a new request: the current time (as
    * setTime(null) gives it), departure and no journey. Locations and options stay.
    */
   public void applyDefaults()
   {
      setTime(null, false);
      departureFlag = true;
      clearJourney();
   }

   public TripRequest(Location start, Location target, DateTime dateTime)
   {
      this(start, target, dateTime, true);
   }

   /**
    * Instantiate a TripRequest running a historically identical search by supplying a Connection
    * @param prevReq {@code TripRequest}
    * @param con     {@code Connection}
    * @return a new {@code TripRequest} object
    */
   public static TripRequest copyForReconstruction(TripRequest prevReq, Connection con)
   {
      // Builds the copy by serializing prevReq and deserializing the text, then marks the copy as
      // an sot request.
      TripRequest tr = deserialize(TripRequest.class, prevReq.serialize());
      tr.sotRequest = true;
      // A previous non-sot request always gives true. A previous sot request gives true only when
      // the connection id is exactly "MASTERCON-0".
      boolean bvnNachfahrplan =
            prevReq.sotRequest ? "MASTERCON-0".equals(con.getId()) : true;
      String reconstructionKey = con.getReconstructionKey();
      tr.bvnNachfahrplan = bvnNachfahrplan;
      tr.reconstructionKey = reconstructionKey;
      return tr;
   }

   /**
    * Tries to restore the starting time of an original search based on a reconstruction key
    * @param reconstructionKey reconstruction string
    * @return {@code TripRequest}
    */
   public static TripRequest fromReconstructionKey(String reconstructionKey)
   {
      // Entries are separated by '§'; the fourth '$'-separated field of an entry holds the start time as yyyyMMddHHmm
      String[] entities = CommonUtils.splitByAnyChar(reconstructionKey, Character.toString((char)167));
      // Start time to look for
      DateTime surmisedStartdate = null;
      for (String entity : entities)
      {
         String[] params = CommonUtils.splitByAnyChar(entity, "$");
         // Only the first entry whose fourth field has at least 12 characters is used, because of
         // the break. If no entry qualifies, the request is built with a null time.
         if (params.length >= 4 && !TextUtils.isEmpty(params[3]) && params[3].length() >= 12)
         {
            // If a substring fails to parse, the DateTime stays as created, with only the fields
            // set before the failure.
            surmisedStartdate = new DateTime();
            try
            {
               int year = Integer.parseInt(params[3].substring(0, 4));
               int month = Integer.parseInt(params[3].substring(4, 6));
               int day = Integer.parseInt(params[3].substring(6, 8));
               int hour = Integer.parseInt(params[3].substring(8, 10));
               int minute = Integer.parseInt(params[3].substring(10, 12));
               surmisedStartdate.setField(Calendar.YEAR, year);
               // Calendar months count from 0, so a key month of 12 is stored as 11.
               surmisedStartdate.setField(Calendar.MONTH, month - 1);
               surmisedStartdate.setField(Calendar.DAY_OF_MONTH, day);
               surmisedStartdate.setField(Calendar.HOUR_OF_DAY, hour);
               surmisedStartdate.setField(Calendar.MINUTE, minute);
            }
            catch (NumberFormatException e)
            {
               Log.e("Recon", "Unable to reconstruct starttime. Invalid timestamp: " + params[3], e);
            }
            break;
         }
      }
      TripRequest req = new TripRequest(null, null, surmisedStartdate);
      req.bvnNachfahrplan = true;
      req.reconstructionKey = reconstructionKey;
      return req;
   }

   /**
    * Default length of the via and via-duration arrays in the constructors that do not take
    * explicit sizes.
    */
   public static final int maxVia = BaseConfig.instance.getAdditionalProductBits();

   public String checksum;
   /**
    * periodic request
    */
   public int period;
   /**
    * target location
    */
   public Location    targetLocation;
   /**
    * via locations
    */
   public Location[]  viaLocations;
   /**
    * via duration
    */
   public int[] viaDurations;
   /**
    * antiVia locations
    */
   public Location[]  antiViaLocations;

   /**
    * Defaults to -1 here; startIndex and endIndex are not read or written anywhere else in this
    * class.
    */
   public int startIndex = -1;

   public int endIndex = -1;

   public String label;

   /**
    * defined filter
    */
   public List<String> definedFilters = new ArrayList<String>();

   /**
    * request variant
    */
   public String                   requestVariant;

   public int flags = 1;

   public boolean sotRequest;

   /**
    * The journey the traveller is on when searching from a train, null otherwise.
    */
   public JourneyHandle onTrain;

   /**
    * Set for requests started from the kids dial.
    */
   public boolean isKidsRequest;

   /**
    * If enabled, bvnnachfahrplan is serialized as 1. Enabled by default.
    */
   public boolean bvnNachfahrplan = true;

   /**
    * reconstruction key, serialized as vnparameter
    */
   public String reconstructionKey;
   public boolean allowPartialRefresh = false;
   public boolean journeyFilterLinesInclude = true;
   public String[] journeyFilterLines;
   public Boolean passlistFlag = null;
   public Boolean polylineFlag = true;

   public List<RouteKey> pushJourneyFilters = null;

   /**
    * request version; the interval push abo sets 2
    */
   public int version;

   /**
    * The passed array replaces the one allocated by the delegated constructor, while viaDurations
    * keeps its maxVia length.
    */
   public TripRequest(Location start, Location target, Location[] viaLocs, DateTime time)
   {
      this(start, target, time, true);
      this.viaLocations = viaLocs;
   }

   public TripRequest(Location start, Location target, DateTime time, boolean departure)
   {
      this(start, target, time, departure,
              maxVia,
              BaseConfig.instance.getMaxProductBits());
   }

   /**
    * These array lengths bound every via and anti-via loop in the class.
    */
   public TripRequest(Location start, Location target, DateTime time, boolean departure, int viaLoc, int antiViaLoc)
   {
      super(start, time, departure);

      this.targetLocation = target;

      viaLocations = new Location[viaLoc];
      viaDurations = new int[viaLoc];
      antiViaLocations = new Location[antiViaLoc];
   }


   /**
    * Copy constructor
    *
    * @param source TripRequest to be copied
    */
   public TripRequest(TripRequest source)
   {
      this(source, 0);
   }

   /**
    * Copy constructor, based on existing request Serializes current Request and deserializes the
    * result for the new request
    *
    * @param source  TripRequest to be copied
    * @param flagSet serialization flags
    */
   public TripRequest(TripRequest source, int flagSet)
   {
      // Copies by round trip, so the copy holds only what serializeWith writes for flagSet. For
      // example, flag 0x100 yields a copy without a target.
      this(CommonUtils.parseProperties(source.serializeWith(flagSet)));
   }

   /**
    * parse trip request infos
    *
    * @param pairs HashMap with name=value entries
    */
   @Keep
   public TripRequest(Map<String, String> pairs)
   {
      // The parent class reads its own keys first. The arrays below are then sized maxVia and
      // getMaxProductBits, independent of how many indexed keys exist.
      super.applyParams(pairs);

      viaLocations = new Location[maxVia];
      viaDurations = new int[maxVia];

      antiViaLocations = new Location[BaseConfig.instance.getMaxProductBits()];

      /*
       * Destination location
       */

      if (pairs.get("targetLocationName") != null && !"".equals(pairs.get("targetLocationName")))
      {
         // Uses the name and location strings written by serializeWith; an empty or missing name
         // leaves the target null.
         targetLocation = Location.createLocation(
                 pairs.get("targetLocationName"),
                 pairs.get("targetLocation"));
      }

      /*
       * via locations
       */
      if (pairs.get("viaLocation") != null)
      {
         // A single unindexed "viaLocation" key wins. The indexed via and duration keys are then
         // not read at all.
         viaLocations[0] = Location.createLocation(
                 pairs.get("viaLocationName"),
                 pairs.get("viaLocation"));
      }
      else
      {
         for (int i = 0; i < viaLocations.length; i++)
         {
            // A missing name key still passes this test, because only an empty string blocks it.
            if (pairs.containsKey("viaLocation." + i) && !"".equals(pairs.get("viaLocationName." + i)))
            {
               viaLocations[i] = Location.createLocation(
                       pairs.get("viaLocationName." + i),
                       pairs.get("viaLocation." + i));
            }
            if (pairs.containsKey("viaDuration." + i))
            {
               // Non-numeric durations throw NumberFormatException, which ends construction.
               viaDurations[i] = Integer.valueOf(pairs.get("viaDuration." + i));
            }
         }
      }

      /*
       * antiVia locations
       */
      for (int i = 0; i < antiViaLocations.length; i++)
      {
         if (pairs.containsKey("antiViaLocation." + i) && !"".equals(pairs.get("antiViaLocationName." + i)))
         {
            antiViaLocations[i] = Location.createLocation(
                    pairs.get("antiViaLocationName." + i),
                    pairs.get("antiViaLocation." + i));
         }
      }

      /*
       * defined filters
       */
      for (int i = 0; pairs.containsKey("definedFilter." + i); i++)
      {
         definedFilters.add(pairs.get("definedFilter." + i));
      }

      if (pairs.get("requestVariant") != null)
      {
         requestVariant = pairs.get("requestVariant");

         if ("DEFAULT".equals(requestVariant) && getVersion(pairs) < 3)
         {
            // DEFAULT is discarded for data versions below 3
            requestVariant = null;
         }
      }

      // Only the value 1 sets the flag. A non-numeric value throws NumberFormatException.
      if (pairs.get("sotrequest") != null && Integer.parseInt(pairs.get("sotrequest")) == 1)
      {
         sotRequest = true;
      }

      if (pairs.get("checksum") != null)
      {
         checksum = pairs.get("checksum");
      }

      /*
       * periodic request
       */
      if (pairs.get("period") != null && Integer.parseInt(pairs.get("period")) >= 0)
      {
         period = Integer.parseInt(pairs.get("period"));
      }

      reconstructionKey = pairs.get("vnparameter");

      // Only an explicit 0 clears the flag; a missing key keeps the default of true.
      if (pairs.get("bvnnachfahrplan") != null && Integer.parseInt(pairs.get("bvnnachfahrplan")) == 0)
      {
         bvnNachfahrplan = false;
      }

      if (pairs.get("allowPartialRefresh") != null)
      {
         // Any value other than "1" gives false, including an empty string.
         allowPartialRefresh = "1".equals(pairs.get("allowPartialRefresh"));
      }

      if (pairs.get("journeyFilterLinesInclude") != null)
      {
         journeyFilterLinesInclude = "1".equals(pairs.get("journeyFilterLinesInclude"));
      }

      if (pairs.get("journeyFilterLines") != null)
      {
         this.journeyFilterLines = CommonUtils.splitByAnyChar(pairs.get("journeyFilterLines"), ",");
      }

      if (pairs.get("pushJourneyFilters") != null)
      {
         // RouteKey.parse is applied to each comma-separated part in order.
         pushJourneyFilters = new ArrayList();
         for (String jf : CommonUtils.splitByAnyChar(pairs.get("pushJourneyFilters"), ","))
         {
            pushJourneyFilters.add(RouteKey.parse(jf));
         }
      }
   }

   /**
    * Serializes the request with the given flags. Set bits omit parts of the output:
    * 0x8 the reconstruction key, 0x10 via and antiVia locations, 0x40 the request variant,
    * 0x100 the target, 0x200 all optional parameters, 0x800 period and push journey filters,
    * 0x1000 the sotrequest flag. Bit 0x80 passes {@code true} to {@code getLocationAsString}.
    * @param flagSet serialization flags
    * @return request as string
    */
   @Override
   public String serializeWith(int flagSet)
   {
      StringBuilder sb = new StringBuilder(2048);
      // Every output starts with type 0, whatever the type field holds.
      sb.append("type=").append(0).append('\n');

      sb.append(super.serializeWith(flagSet));

      // The target name is written before its location string, matching the pair the map
      // constructor reads.
      if ((flagSet & 0x100) == 0 && targetLocation != null)
      {
         sb.append("targetLocationName=").append(targetLocation.getName()).append('\n');

         if ((flagSet & 0x80) == 0)
         {
            sb.append("targetLocation=").append(targetLocation.getLocationAsString()).append('\n');
         }
         else
         {
            sb.append("targetLocation=").append(targetLocation.getLocationAsString(true)).append('\n');
         }
      }

      if ((flagSet & 0x10) == 0)
      {
         for (int i = 0; i < viaLocations.length; i++)
         {
            if (viaLocations != null && viaLocations[i] != null)
            {
               sb.append("viaLocationName.").append(i).append('=').append(viaLocations[i].getName()).append('\n');

               if ((flagSet & 0x80) == 0)
               {
                  sb.append("viaLocation.").append(i).append('=').append(viaLocations[i].getLocationAsString()).append('\n');
               }
               else
               {
                  sb.append("viaLocation.").append(i).append('=').append(viaLocations[i].getLocationAsString(true)).append('\n');
               }

               // Durations are written only for filled via slots, so an empty slot's duration is
               // not kept through a round trip.
               sb.append("viaDuration.").append(i).append('=').append(viaDurations[i]).append('\n');
            }
         }
         for (int i = 0; i < antiViaLocations.length; i++)
         {
            if (antiViaLocations != null && antiViaLocations[i] != null)
            {
               sb.append("antiViaLocationName.").append(i).append('=').append(antiViaLocations[i].getName()).append('\n');

               if ((flagSet & 0x80) == 0)
               {
                  sb.append("antiViaLocation.").append(i).append('=').append(antiViaLocations[i].getLocationAsString()).append('\n');
               }
               else
               {
                  sb.append("antiViaLocation.").append(i).append('=').append(antiViaLocations[i].getLocationAsString(true)).append('\n');
               }
            }
         }
      }

      // Bit 0x200 gates everything below, so setting it also drops the sotrequest, period and
      // reconstruction lines whatever their own bits are.
      if (lacksFlag(flagSet, 512))
      {
         for (int i = 0; i < definedFilters.size(); i++)
         {
            if (definedFilters.get(i) != null)
            {
               sb.append("definedFilter.").append(i).append("=").append(definedFilters.get(i)).append("\n");
            }
         }

         if ((flagSet & 0x40) == 0 && requestVariant != null && !requestVariant.equals(""))
         {
            sb.append("requestVariant=").append(requestVariant).append('\n');
         }

         if (lacksFlag(flagSet, 4096))
         {
            sb.append("sotrequest=").append(sotRequest ? "1" : "0").append('\n');
         }

         if (checksum != null)
         {
            sb.append("checksum=").append(checksum).append('\n');
         }
         /*
          * periodic request
          */
         if (lacksFlag(flagSet, 2048))
         {
            // Written even when 0. The map constructor accepts any value of 0 or more.
            sb.append("period=").append(period).append('\n');
         }
         if ((flagSet & 8) == 0)
         {
            if (reconstructionKey != null)
            {
               sb.append("vnparameter=").append(reconstructionKey).append('\n');
            }
            // Written with the reconstruction key under bit 0x8, so both vanish together.
            sb.append("bvnnachfahrplan=").append(bvnNachfahrplan ? "1" : "0").append('\n');
         }
         // These two booleans are written whenever 0x200 is clear; no bit of their own omits them.
         sb.append("allowPartialRefresh=").append(allowPartialRefresh ? "1" : "0").append('\n');

         sb.append("journeyFilterLinesInclude=").append(journeyFilterLinesInclude ? "1" : "0").append('\n');
         if (this.journeyFilterLines != null)
         {
            sb.append("journeyFilterLines=").append(CommonUtils.joinWithSeparator(this.journeyFilterLines, ",")).append('\n');
         }
         // A null or empty filter list writes no line, and the map constructor then leaves
         // pushJourneyFilters null.
         if (lacksFlag(flagSet, 2048) && this.pushJourneyFilters != null && this.pushJourneyFilters.size() > 0)
         {
            String[] jfs = new String[ pushJourneyFilters.size() ];
            for (int i = 0; i < pushJourneyFilters.size(); i++) jfs[i] = pushJourneyFilters.get(i).toString();
            sb.append("pushJourneyFilters=").append(CommonUtils.joinWithSeparator(jfs, ",")).append('\n');
         }
      }

      return sb.toString();
   }

   @Override
   public void restoreStart(Map<String, Location> indexedLocations)
   {
      // Slots whose key is absent keep their current location, so restoring a map from
      // getStartLocations refills only the slots that were filled.
      super.restoreStart(indexedLocations);

      // target
      if (indexedLocations.containsKey("target"))
      {
         targetLocation = indexedLocations.get("target");
      }

      // vias
      for (int i = 0; i < viaLocations.length; i++)
      {
         if (indexedLocations.containsKey("via." + i))
         {
            viaLocations[i] = indexedLocations.get("via." + i);
         }
      }

      // antivias
      for (int i = 0; i < antiViaLocations.length; i++)
      {
         if (indexedLocations.containsKey("antiVia." + i))
         {
            antiViaLocations[i] = indexedLocations.get("antiVia." + i);
         }
      }
   }

   /**
    * Removes empty via units. Shifts filled slots to the left
    */
   public void compactViaLocations()
   {
      // Moves each filled via one slot left into an empty neighbour, carrying its duration along.
      for (int i = 1; i < viaLocations.length; i++)
      {
         if (viaLocations[i] != null && viaLocations[i - 1] == null)
         {
            viaLocations[i - 1] = viaLocations[i];
            viaLocations[i] = null;
            viaDurations[i - 1] = viaDurations[i];
            viaDurations[i] = 0;
            // Stepping back lets a moved item keep travelling left. For [null, null, A]: at i=2, A
            // moves to slot 1 and i becomes 0; the loop increment makes it 1, A moves to slot 0,
            // and the result is [A, null, null].
            if (i > 1) i -= 2;
         }
      }

      // Scans anti-vias from right to left, moving each filled slot into an empty left neighbour
      // once per pass.
      for (int i = (antiViaLocations.length - 1); i > 0; i--)
      {
         if (antiViaLocations[i] != null && antiViaLocations[i - 1] == null)
         {
            antiViaLocations[i - 1] = antiViaLocations[i];
            antiViaLocations[i] = null;
         }
      }
   }

   public void clearViaLocations()
   {
      // Durations are zeroed together with their slots, so a later via in a slot does not inherit
      // a stale stay.
      for (int i = 0; i < viaLocations.length; i++)
      {
         viaLocations[i] = null;
         viaDurations[i] = 0;
      }
   }

   public final void setOptionByIndex(String key, int index)
   {
      // Keys unknown to the option map are ignored. Known keys must map to an
      // EnumerableRequestOption, or the cast throws ClassCastException.
      if (getOptionMap().get(key) == null) return;
      Object[] values = ((EnumerableRequestOption) getOptionMap().get(key)).getValues();
      // With three values, index 2 stores the third value, while index 3 or -1 removes the option.
      if (index >= 0 && index < values.length)
         putOption(key, values[index]);
      else
         options.remove(key);
   }

   public void setViaLocations(Location[] viaLocs)
   {
      // Extra entries beyond maxVia are dropped, and slots past viaLocs.length are set to null.
      // Durations are left unchanged.
      for (int i = 0; i < TripRequest.maxVia; i++)
      {
         if (i < viaLocs.length)
            this.viaLocations[i] = viaLocs[i];
         else
            this.viaLocations[i] = null;
      }
   }

   /**
    * Import old data
    *
    * @param legacyData map
    */
   @Override
   public void applyLegacyParams(Map<String, String> legacyData)
   {
      super.applyLegacyParams(legacyData);
      // Numeric change settings are imported only when above 0, so a legacy 0 leaves the option
      // unset.
      if (legacyData.get("minchangetime") != null && Integer.parseInt(legacyData.get("minchangetime")) > 0)
         putOption("minChangeTime", Integer.parseInt(legacyData.get("minchangetime")));
      if (legacyData.get("supplchangetime") != null && Integer.parseInt(legacyData.get("supplchangetime")) > 0)
         putOption("additionalChangeTime", Integer.parseInt(legacyData.get("supplchangetime")));
      if (legacyData.get("changespeed") != null && Integer.parseInt(legacyData.get("changespeed")) > 0)
         putOption("changeSpeed", Integer.parseInt(legacyData.get("changespeed")));

      // Legacy booleans are stored as 0/1 integers; only 1 gives true.
      if (legacyData.get("directconnection") != null)
         putOption("directConnection", Integer.parseInt(legacyData.get("directconnection")) == 1);

      if (legacyData.get("maxchangecount") != null && Integer.parseInt(legacyData.get("maxchangecount")) >= 0)
         putOption("maxChangeCount", Integer.parseInt(legacyData.get("maxchangecount")));
      if (legacyData.get("cheapconnection") != null)
         putOption("lowCost", Integer.parseInt(legacyData.get("cheapconnection")) == 1);
      if (legacyData.get("unsharpsearch") != null)
         putOption("unsharpSearch", Integer.parseInt(legacyData.get("unsharpsearch")) == 1);
      if (legacyData.get("carMode") != null)
         setOptionByIndex("carMode", Integer.parseInt(legacyData.get("carMode")));
      if (legacyData.get("carMaxCarPath") != null)
         putOption("carMaxPath", Integer.parseInt(legacyData.get("carMaxCarPath")));
      if (legacyData.get("carSpeed") != null)
         setOptionByIndex("carSpeed", Integer.parseInt(legacyData.get("carSpeed")));
      // The meaning is inverted: "1" (use motorways) becomes carAvoidMotorways false, and any
      // other value becomes true.
      if (legacyData.get("carUseMotorway") != null)
         putOption("carAvoidMotorways", !"1".equals(legacyData.get("carUseMotorway")));

      if (legacyData.get("disableElevator") != null)
         putOption("disableElevator", "1".equals(legacyData.get("disableElevator")));
      if (legacyData.get("disableEscalator") != null)
         putOption("disableEscalator", "1".equals(legacyData.get("disableEscalator")));
      if (legacyData.get("disableStairs") != null)
         putOption("disableStairs", "1".equals(legacyData.get("disableStairs")));

      if (legacyData.get("maxfootpath") != null && Integer.parseInt(legacyData.get("maxfootpath")) >= 0)
      {
         // One legacy walking limit sets both walkMaxPath and walkMaxPathContinuous to the same
         // value.
         putOption("walkMaxPath", Integer.parseInt(legacyData.get("maxfootpath")));
         putOption("walkMaxPathContinuous", Integer.parseInt(legacyData.get("maxfootpath")));
      }
      // Legacy speeds are indexes into the enumerable option's values, resolved through
      // setOptionByIndex.
      if (legacyData.get("speed") != null && Integer.parseInt(legacyData.get("speed")) >= 0)
         setOptionByIndex("walkSpeed", Integer.parseInt(legacyData.get("speed")));
      if (legacyData.get("bikeSpeed") != null)
         setOptionByIndex("bicycleSpeed", Integer.parseInt(legacyData.get("bikeSpeed")));
      if (legacyData.get("maxbicyclepath") != null && Integer.parseInt(legacyData.get("maxbicyclepath")) >= 0)
      {
         putOption("bicycleMaxPath", Integer.parseInt(legacyData.get("maxbicyclepath")));
         putOption("bicycleMaxPathContinuous", Integer.parseInt(legacyData.get("maxbicyclepath")));
      }

      if (legacyData.get("bikeUseInfrastructure") != null)
         putOption("bicycleUseInfrastructure", "1".equals(legacyData.get("bikeUseInfrastructure")));
      if (legacyData.get("bikeDisableInclines") != null)
         putOption("bicycleDisableInclines", "1".equals(legacyData.get("bikeDisableInclines")));
      if (legacyData.get("indoor") != null)
         putOption("indoor", "1".equals(legacyData.get("indoor")));
      if (legacyData.get("ivConnectionOptions") != null)
      {
         // Entries are separated by "$$" and written as "name:value". For "a:true$$b", a is set to
         // true and b is skipped for lacking a value. Boolean.valueOf gives true only for "true"
         // in any case.
         String[] entries = legacyData.get("ivConnectionOptions").split("\\$\\$");
         for (String entry : entries)
         {
            String[] pair = entry.split(":");
            if (pair.length > 1)
               putOption(pair[0], Boolean.valueOf(pair[1]));
         }
      }
   }

   @Override
   public RequestOptionMap getOptionMap()
   {
      // Options come from the shared BaseConfig instance rather than per request, and
      // setOptionByIndex looks its values up here.
      return BaseConfig.instance.getConnectionOptions();
   }

   @Override
   public int getRequestType()
   {
      return BaseConfig.instance.connectionRequestProductBits;
   }

   @Override
   public Map<String, Location> getStartLocations()
   {
      // Adds target, via and anti-via entries to the parent's map under the same keys restoreStart
      // reads.
      Map<String, Location> indexedLocs = super.getStartLocations();
      if (targetLocation != null)
         indexedLocs.put("target", targetLocation);

      for (int i = 0; i < viaLocations.length; i++)
         if (viaLocations[i] != null)
            indexedLocs.put("via." + i, viaLocations[i]);

      for (int i = 0; i < antiViaLocations.length; i++)
         if (antiViaLocations[i] != null)
            indexedLocs.put("antiVia." + i, antiViaLocations[i]);
      return indexedLocs;
   }

   @Override
   public boolean isNoBicycleMode()
   {
      // Any of the checks below makes the request unsuitable for bicycle-free mode; only when none
      // applies does the parent decide.
      if (getOptionValue("minChangeTime", false) != null)
         return false;
      if (isOptionTrue("directConnection"))
         return false;
      if (isOptionTrue("lowCost"))
         return false;
      // Only a second via slot counts; a single via in slot 0 does not block the mode.
      if (viaLocations.length > 1 && viaLocations[1] != null)
         return false;
      if (antiViaLocations.length > 0 && antiViaLocations[0] != null)
         return false;
      if (sotRequest) return false;

      return super.isNoBicycleMode();
   }

   public final boolean lacksFlag(int flagSet, int flag)
   {
      // True unless every bit of flag is set. For example, flag 0x900 with flagSet 0x100 gives
      // true, because 0x800 is missing.
      return (flagSet & flag) != flag;
   }
}
