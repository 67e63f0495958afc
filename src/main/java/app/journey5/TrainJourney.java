/*
 * Presents one scheduled train section of a journey, reading names, times, platforms and flags
 * from the shared BinaryTimetableReader by journey index, section index and base offset. Text
 * attributes come from the section's key/value table through getAttribute, while the name and the
 * older-format destination are fixed string fields read by readStopField. Stops are addressed by
 * position: the first and last come from StopEvent, and the ones between are built from a 14-byte
 * stop table joined with planned and realtime time rows. Loading is handed to task factories, and
 * loadStopSequence wraps the caller's callback so that stopSequenceLoaded tracks the outcome.
 */
package app.journey5;

import app.callbacks.JourneyListener;
import app.dataloader.LoadTaskFactory;
import app.format.ConnectionDatabase;
import app.journey2.ConnectionUtils;
import app.journey2.DataHolder;
import app.journey2.DateTime;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.JourneyResult;
import app.journey2.JourneyStatistics;
import app.journey2.JourneyWithSections;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.LineStyleInfo;
import app.journey2.Message2;
import app.journey2.OperatorInfo;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.model.JourneyReference;
import app.model.PropertyList;
import app.model.RestrictedProperty;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class TrainJourney implements JourneyWithSections {
   public BinaryTimetableReader data;
   public int journeyIndex;
   public int sectionIndex;
   public int baseOffset;
   public JourneyResult path;
   public List<Message2> messages;
   /**
    * Set only through setOverview and returned by getOverview.
    */
   public DataHolder problemInfo;
   public final ConnectionDatabase iconResolver;
   /**
    * Set by StopSequenceLoaderCallback: true on completion, false on error.
    */
   public boolean stopSequenceLoaded = false;
   /**
    * A value of -1 makes getDate derive the date from the journey's day bits; any other value is
    * used directly as a day number.
    */
   public int cachedStopIndex = -1;
   public JourneyProperties allStops;

   public TrainJourney(BinaryTimetableReader data, int journeyIndex, int sectionIndex, int baseOffset, ConnectionDatabase iconLookup) {
      this.data = data;
      this.journeyIndex = journeyIndex;
      this.sectionIndex = sectionIndex;
      this.baseOffset = baseOffset;
      this.iconResolver = iconLookup;
      this.messages = MessageReader.readMessages(data, journeyIndex, sectionIndex);
   }

   public JourneyPropertyList<String> getNotes() {
      PropertyList<String> result = new PropertyList<>();
      // The notes list holds exactly one entry, the journey number, which is an empty string when
      // there is no Number attribute.
      result.add(this.getJourneyNumber());
      return result;
   }

   public void loadData(LoadTaskFactory factory, LoadDataCallback callback) {
      // Builds a PlnConnection over the same reader and journey and runs the factory's task for
      // this section with this object and the callback.
      factory.createLoadTask(this.data, new PlnConnection(this.data, this.journeyIndex, this.iconResolver), this.sectionIndex, this, callback).execute(new Void[0]);
   }

   public Stop getStopAt(int index) {
      int journey_index = this.journeyIndex;
      int section_index = this.sectionIndex;
      int base_offset = this.baseOffset;
      // Index 0 and the last index come from StopEvent; every index between is an intermediate
      // stop, shifted down by one so that the first intermediate stop is row 0.
      if(index == 0) {
         return StopEvent.readDeparture(this.data, journey_index, section_index, base_offset);
      } else if(index == this.getStopCount() - 1) {
         return StopEvent.readArrival(this.data, journey_index, section_index, base_offset);
      } else {
         --index;
         // getFieldValue gives the stop's row in the 14-byte stop table whose address is the int
         // at 54: name reference at 0, an int at 2, latitude at 6, longitude at 10.
         int addr = this.data.getFieldValue(base_offset, section_index, index) * 14 + this.data.readInt(54);
         String name = this.data.readString(this.data.readUnsignedShort(addr + 0));
         int nr = this.data.readInt(this.data.getFieldValue(base_offset, section_index, index) * 14 + this.data.readInt(54) + 2);
         int stop_index = this.data.getFieldValue(base_offset, section_index, index);
         int table_off = this.data.readInt(54);
         int lat = this.data.readInt(table_off + 6 + stop_index * 14);
         int lng = this.data.readInt(table_off + 10 + stop_index * 14);
         int table_index = this.data.getKeyOffset() + base_offset + this.data.getStride() * section_index + 12;
         // The first time row for this section is the unsigned short at byte 12 of its key row;
         // intermediate stop i uses row firstItem + i.
         int firstItem = this.data.readUnsignedShort(table_index);
         table_off = this.data.getBaseOffset();
         table_index = this.data.getItemSize();
         // Time rows are getItemSize bytes, with the planned block at 0 and the realtime block at
         // 12, each holding departure time at 0, arrival time at 2, departure platform at 4 and
         // arrival platform at 6. With firstItem 10, index 3 and size 24, the row starts 312 bytes
         // past getBaseOffset.
         String dep_platform = this.data.readString(this.data.readUnsignedShort(table_off + 0 + (firstItem + index) * table_index + 4));
         String dep_rt_platform = this.data.readString(this.data.readUnsignedShort(this.data.getBaseOffset() + 12 + (firstItem + index) * this.data.getItemSize() + 4));
         String arr_platform = this.data.readString(this.data.readUnsignedShort(this.data.getBaseOffset() + 0 + (firstItem + index) * this.data.getItemSize() + 6));
         String arr_rt_platform = this.data.readString(this.data.readUnsignedShort(this.data.getBaseOffset() + 12 + (firstItem + index) * this.data.getItemSize() + 6));
         Hashtable table;
         // One approxDelay flag from the section table applies to both arrival and departure.
         boolean approx_delay = (table = this.data.getTable(journey_index, section_index)) != null && "1".equals(table.get("approxDelay"));
         int arr_time = this.data.readUnsignedShort(this.data.getBaseOffset() + 0 + (firstItem + index) * this.data.getItemSize() + 2);
         // 65535 marks a missing time and becomes -1; realtime times are also -1 whenever the
         // reader is not usable.
         arr_time = arr_time == 65535?-1:arr_time;
         int arr_rt_time = this.data.readUnsignedShort(this.data.getBaseOffset() + 12 + (firstItem + index) * this.data.getItemSize() + 2);
         arr_rt_time = this.data.isUsable() && arr_rt_time != 65535?arr_rt_time:-1;
         int dep_time = this.data.readUnsignedShort(this.data.getBaseOffset() + 0 + (firstItem + index) * this.data.getItemSize() + 0);
         dep_time = dep_time == 65535?-1:dep_time;
         int dep_rt_time = this.data.readUnsignedShort(this.data.getBaseOffset() + 12 + (firstItem + index) * this.data.getItemSize() + 0);
         dep_rt_time = this.data.isUsable() && dep_rt_time != 65535?dep_rt_time:-1;
         StopEvent stop = new StopEvent(name, nr, lat, lng);
         stop.arrivalApproxDelay = approx_delay;
         stop.arrivalPlatform = new Platform(StopEvent.stripPlatformText(arr_platform));
         // A platform counts as changed only with usable data, a realtime value other than "---",
         // and text that differs from the planned platform.
         stop.arrivalPlatformChanged = this.data.isUsable() && !"---".equals(arr_rt_platform) && !arr_rt_platform.equals(arr_platform);
         stop.arrivalTime = arr_time;
         stop.rtArrivalTime = arr_rt_time;
         stop.departureApproxDelay = approx_delay;
         stop.departurePlatform = new Platform(StopEvent.stripPlatformText(dep_platform));
         stop.departurePlatformChanged = this.data.isUsable() && !"---".equals(dep_rt_platform) && !dep_rt_platform.equals(dep_platform);
         stop.departureTime = dep_time;
         stop.rtDepartureTime = dep_rt_time;
         return stop;
      }
   }

   public boolean isLoading() {
      return this.path != null;
   }

   public void setResult(JourneyResult journeyPath) {
      this.path = journeyPath;
   }

   public JourneyPropertyList<String> getRemarks() {
      PropertyList<String> result = new PropertyList<>();
      result.add(this.getName());
      return result;
   }

   public JourneyPropertyList<String> getWarnings() {
      // The warnings list carries the destination as a RestrictedProperty, or stays empty when
      // there is none.
      PropertyList result = new PropertyList<>();
      String val = this.getDestination();
      if(val != null) {
         RestrictedProperty prop = new RestrictedProperty<>(val);
         result.properties.add(prop);
      }

      return result;
   }

   public Stop getArrivalStop() {
      return StopEvent.readArrival(this.data, this.journeyIndex, this.sectionIndex, this.baseOffset);
   }

   // duration encoded as ddhhmm
   public int getDuration() {
      // With 3000 minutes: 50 hours 0 minutes, that is 2 days 2 hours, returned as 20200.
      long total_hours = (long)ConnectionUtils.minutesBetween(this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 4), this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 0));
      long hours = total_hours / 60L;
      long minutes = total_hours % 60L;
      long days = hours / 24L;
      hours %= 24L;
      return (int)((days * 100L + hours) * 100L + minutes);
   }

   public boolean isPartial() {
      // Any positive time-row size means intermediate stops can be read; getStopCount applies the
      // same test.
      return this.data.getItemSize() > 0;
   }

   public Stop getDepartureStop() {
      return StopEvent.readDeparture(this.data, this.journeyIndex, this.sectionIndex, this.baseOffset);
   }

   public String getAdminCode() {
      String adminCode = null;
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      if(table != null) {
         adminCode = (String)table.get("AdminCode");
      }

      return adminCode;
   }

   public JourneyProperties getAllStops() {
      return this.allStops;
   }

   public JourneyPropertyList<SectionAttribute> getAttributes() {
      return new JourneyAttributeList(this.data, this.journeyIndex, this.sectionIndex);
   }

   public String getCategory() {
      return this.getAttribute("Category");
   }

   public String getDestination() {
      String ret = null;
      // Version six and later keep the direction under a Direction key in the record at item 16;
      // older data hold it in string field 16 of the section record.
      if(this.data.isVersionSixOrLater()) {
         int addr = this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 16);
         ret = this.data.findValueByKey(addr, "Direction");
         ret = stripDirectionPrefix(ret);
      } else if(this.readStopField(16) != null) {
         ret = stripDirectionPrefix(this.readStopField(16).trim());
      }

      // After the prefix is removed, a bare "---" placeholder means there is no destination.
      if("---".equals(ret)) {
         ret = null;
      }

      return ret;
   }

   public LineDescriptor getDetailStyle() {
      return this.getOverviewStyle();
   }

   public int getDistance() {
      return -1;
   }

   public JourneyHandle getHandle() {
      // The handle names the journey only by departure stop and date, with an UNKNOWN source and
      // no id.
      return new JourneyReference(JourneyHandle.SourceType.UNKNOWN, null, this.getDepartureStop(), this.getDate());
   }

   public LineInfo getIcon() {
      String icon = null;
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      if(table != null && table.containsKey("Icon")) {
         icon = (String)table.get("Icon");
      } else {
         // Without an explicit Icon entry, the resolver chooses an icon from this whole journey.
         icon = this.iconResolver.resolveIcon(this);
      }

      String num = this.getLineNumber();
      // The label falls back from line number to category to name; getAttribute returns "" rather
      // than null, so these length checks see 0 for missing values. The name also serves as the
      // second text.
      num = num.length() == 0?this.getCategory():num;
      num = num.length() == 0?this.getName():num;
      String cat = this.getName();
      return new LineStyleInfo(icon, num, cat);
   }

   public List<String> getImageUrls() {
      return Collections.emptyList();
   }

   public String getJourneyNumber() {
      return this.getAttribute("Number");
   }

   public String getLineNumber() {
      return this.getAttribute("Line");
   }

   public String getLineNumberFromContext() {
      return this.getAttribute("Line");
   }

   public Message2 getMessage(int index) {
      return this.messages.get(index);
   }

   public int getMessageCount() {
      return this.messages.size();
   }

   public String getName() {
      // Field 10 of the section record holds the name. Doubled spaces are removed one at a time,
      // rescanning from the start, so "IC  12   Nord" becomes "IC 12 Nord".
      String journeyName = this.readStopField(10).trim();
      StringBuilder buffer = new StringBuilder(journeyName);

      int index;
      while((index = buffer.toString().indexOf("  ")) != -1) {
         buffer = buffer.deleteCharAt(index);
      }

      return buffer.toString().trim();
   }

   public JourneyPropertyList<TimetableKey> getOperationDays() {
      return new PropertyList<>();
   }

   public OperatorInfo getOperator() {
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      // A table without an Operator entry still yields an OperatorInfo with a null name; only a
      // missing table gives null.
      return table != null?new app.model.OperatorInfo((String)table.get("Operator"), null):null;
   }

   public LineDescriptor getOverviewStyle() {
      return (LineStyleInfo)this.getIcon();
   }

   public ProblemState getProblemState() {
      if(!this.data.isUsable()) {
         return ProblemState.INTIME;
      } else {
         int opt = this.data.readInt(this.baseOffset + this.data.getKeyOffset() + this.data.getStride() * this.sectionIndex + 8);
         // Either bit 32 or bit 16 of the flags int marks the section CANCEL; 0x14 has bit 16 set.
         // Unusable data always report INTIME.
         return (opt & 32) == 32?ProblemState.CANCEL:((opt & 16) == 16?ProblemState.CANCEL:ProblemState.INTIME);
      }
   }

   public int getProductClass() {
      int prodClass = 0;
      if(this.data.isVersionSixOrLater()) {
         int addr = this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 16);

         try {
            // A missing Class value or non-numeric text throws and leaves class 0; data before
            // version six always give 0.
            prodClass = Integer.parseInt(this.data.findValueByKey(addr, "Class"));
         } catch (Exception e) {
            prodClass = 0;
         }
      }

      return prodClass;
   }

   public Journey getJourneyAt(int arg0) {
      return null;
   }

   public String getShortName() {
      return this.getName();
   }

   public int getStopCount() {
      // Without time rows only departure and arrival exist, so the count is 2. Otherwise the
      // intermediate count at byte 14 of the key row is added to those two, so 3 intermediate
      // stops give 5.
      if(this.data.getItemSize() <= 0) {
         return 2;
      } else {
         int index = this.data.getKeyOffset() + this.baseOffset + this.data.getStride() * this.sectionIndex + 14;
         return this.data.readUnsignedShort(index) + 2;
      }
   }

   public boolean hasStopSequenceLoaded() {
      return this.stopSequenceLoaded;
   }

   public boolean isAllStopsAvailable() {
      return true;
   }

   public boolean isEmpty() {
      return true;
   }

   public String getId() {
      return null;
   }

   public String getLineId() {
      return null;
   }

   public String getOrigin() {
      return null;
   }

   public GeoPoint getPosition() {
      return null;
   }

   public JourneyList getFrequency() {
      return null;
   }

   public int getPlatformIndex() {
      return -1;
   }

   public DateTime getDate() {
      if(this.cachedStopIndex == -1) {
         int start_day = this.data.getStartDay();
         // The day range is inclusive, so start 100 and end 106 give 7 days. The first day whose
         // bit is set for this journey is returned: bit 2 gives day 102, and no set bit gives
         // null.
         int day_count = this.data.getEndDay() - start_day + 1;

         int day;
         for(day = 0; day < day_count && !this.data.hasBit(this.journeyIndex, day); ++day) {
            ;
         }

         if(day < day_count) {
            return DateTime.fromDays(start_day + day);
         }
      } else {
         return DateTime.fromDays(this.cachedStopIndex);
      }

      return null;
   }

   public int getSectionIndex() {
      return 0;
   }

   public int getSectionCount() {
      return -1;
   }

   public JourneyStatistics getStatistics() {
      return null;
   }

   public int getSubIndex() {
      return 0;
   }

   public boolean isSubscribable() {
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      if(table != null) {
         String st = (String)table.get("ABO");
         // Subscription is refused only for an ABO entry equal to "no" in any letter case; a
         // missing table or entry allows it.
         if(st != null && st.equalsIgnoreCase("no")) {
            return false;
         }
      }

      return true;
   }

   public int getTrackCount() {
      return -1;
   }

   public int getTransferCount() {
      return -1;
   }

   public JourneyResult getResult() {
      return this.path;
   }

   public void loadStopSequence(LoadTaskFactory factory, LoadDataCallback callback) {
      // The wrapper records the outcome in stopSequenceLoaded and then passes it on to the given
      // callback.
      factory.createJourneyTask(true, this, new StopSequenceLoaderCallback(callback)).execute(new Void[0]);
   }

   public ChangeRating getChangeRating() {
      if(!this.data.isUsable()) {
         return ChangeRating.NO_INFO;
      } else {
         // Same low-three-bit rating as in the section rows: 1 IMPOSSIBLE, 2 UNLIKELY, 4
         // REACHABLE, 5 GUARANTEED, anything else NO_INFO.
         int flags = this.data.readInt(this.baseOffset + this.data.getKeyOffset() + this.data.getStride() * this.sectionIndex + 8) & 7;
         switch(flags) {
         case 0:
         default:
            return ChangeRating.NO_INFO;
         case 1:
            return ChangeRating.IMPOSSIBLE;
         case 2:
            return ChangeRating.UNLIKELY;
         case 3:
            return ChangeRating.NO_INFO;
         case 4:
            return ChangeRating.REACHABLE;
         case 5:
            return ChangeRating.GUARANTEED;
         }
      }
   }

   public final String readStopField(int field) {
      // The int at byte 2 of the 12-byte journey record locates its 20-byte section records, which
      // start at that offset plus 74; field is a byte offset inside one record that holds a string
      // reference. For section 2, field 10 and a stored offset of 300: 40 + 374 + 10 = 424.
      int off = this.data.readInt(this.journeyIndex * 12 + 74 + 2);
      return this.data.readString(this.data.readUnsignedShort(this.sectionIndex * 20 + (off + 74) + field));
   }

   public DataHolder getOverview() {
      return this.problemInfo;
   }

   public boolean applyFilter(boolean arg0) {
      return false;
   }

   public int getDelayTime() {
      return -1;
   }

   public int getIndex() {
      return -1;
   }

   public void setOverview(DataHolder info) {
      this.problemInfo = info;
   }

   public void reload(LoadTaskFactory factory, JourneyListener callback) {
      // No request is made: the listener receives this same object at once.
      callback.onJourneyReceived(this);
   }

   public static String stripDirectionPrefix(String s) {
      if(s == null) {
         return null;
      } else {
         String[] prefixes = new String[]{"Dir. ", "nach "};
         String value = s.trim();
         // Only the first matching prefix is removed, after trimming, so "nach Bern" becomes
         // "Bern"; text without a prefix comes back trimmed.
         return Arrays.stream(prefixes).filter(value::startsWith).findFirst().map((prefix) -> {
            return value.substring(prefix.length());
         }).orElse(value);
      }
   }

   public final String getAttribute(String name) {
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      if(table != null) {
         String val = (String)table.get(name);
         // Missing or blank values become an empty string, so callers never see null; values that
         // are present are trimmed.
         if(val != null && !val.trim().equals("")) {
            return val.trim();
         }
      }

      return "";
   }

   public class StopSequenceLoaderCallback implements LoadDataCallback {
      public LoadDataCallback callback;

      public StopSequenceLoaderCallback(LoadDataCallback callback) {
         this.callback = callback;
      }

      public void onLoadingComplete() {
         // The flag is set before the wrapped callback is told, so that callback already sees the
         // sequence as loaded.
         TrainJourney.this.stopSequenceLoaded = true;
         this.callback.onLoadingComplete();
      }

      public void onLoadingError(RequestError error) {
         TrainJourney.this.stopSequenceLoaded = false;
         this.callback.onLoadingError(error);
      }
   }
}
