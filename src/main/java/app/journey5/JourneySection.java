/*
 * Presents one section of a journey stored in a binary timetable as a GIS section, reading each
 * value on demand from the shared BinaryTimetableReader by journey and section index. The
 * constructor reads the section's messages. Only for a first or last section of a walking, car or
 * bike type does it build the stop list and a one-section path from the coordinate block at item
 * 14. Type and icon come from the section's key/value table, with the icon resolver as fallback.
 * Nested SectionStop objects read fixed-size stop records that follow the coordinate block, so
 * they depend on getStopsOffset and getPointCount.
 */
package app.journey5;

import app.dataloader.LoadTaskFactory;
import app.format.ConnectionDatabase;
import app.journey2.ConnectionUtils;
import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.journey2.JourneyResult;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.LineStyleInfo;
import app.journey2.LocationList;
import app.journey2.Message2;
import app.journey2.Section;
import app.journey2.SectionAttribute;
import app.model.PropertyList;
import app.model.StopLocation;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import app.journey3.CommonUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class JourneySection implements GisSection {
   public final BinaryTimetableReader data;
   public final int journeyIndex;
   public final int sectionIndex;
   /**
    * Added to the key-row address when reading change flags, and passed to StopEvent for the
    * departure and arrival stops.
    */
   public final int baseOffset;
   /**
    * Stays null unless the constructor found coordinates or setResult was called; getResult
    * returns it as is.
    */
   public JourneyResult path;
   public List<Message2> messages;
   public final ConnectionDatabase iconResolver;
   /**
    * Null unless the constructor took the hidden branch or setItems was called; hasItems reports
    * exactly that.
    */
   public Vector<JourneyPart> stops;


   public JourneySection(BinaryTimetableReader data, int journeyIndex, int sectionIndex, int baseOffset, ConnectionDatabase iconLookup) {
      this.data = data;
      this.journeyIndex = journeyIndex;
      this.sectionIndex = sectionIndex;
      this.baseOffset = baseOffset;
      this.iconResolver = iconLookup;
      // Messages are read for every section, hidden or not, so getMessage and getMessageCount work
      // either way.
      this.messages = MessageReader.readMessages(data, journeyIndex, sectionIndex);
      if(this.isHidden()) {
         this.stops = new Vector<>();
         // Bit 0 of the int at 66 chooses between per-stop records and a single named stop read
         // from string field 12.
         boolean nr_points = (this.data.readInt(66) & 1) == 1;
         int nr_stops;
         if(nr_points) {
            // The stop count is the unsigned short at the start of the stop block, but only when
            // the header value at 62 is non-zero and the item-14 offset is positive; otherwise no
            // SectionStops are made. The bound is evaluated again on every pass.
            for(nr_stops = 0; nr_stops < ((this.data.readInt(66) & 1) == 1 && this.data.readInt(62) > 0 && this.data.getItemOffset(journeyIndex, sectionIndex, 14) > 0?this.data.readUnsignedShort(this.getStopsOffset() + 0):0); ++nr_stops) {
               this.stops.add(this.new SectionStop(nr_stops));
            }
         } else {
            String stopName = data.getStringAt(journeyIndex, sectionIndex, 12);
            if(stopName != null && stopName.length() > 0) {
               // An empty or missing name leaves the stop list empty rather than null.
               this.stops.add(new StopLocation(stopName));
            }
         }

         if(this.getPointCount() == 0) {
            // Without coordinates, path stays null, so getResult returns null for this section.
            return;
         }

         Vector<GeoPoint> points = new Vector<>();
         int base = this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 14);

         for(nr_stops = 0; nr_stops < this.getPointCount(); ++nr_stops) {
            // Points follow the header value at 62 and a 2-byte count, 8 bytes each, latitude then
            // longitude; point 3 with a header of 40 sits at base + 40 + 2 + 24 = base + 66.
            int offset = base + this.data.readInt(62) + 2 + nr_stops * 8;
            int lat = this.data.readInt(offset + 0);
            int lng = this.data.readInt(offset + 4);
            // GeoPoint receives the longitude first, then the latitude.
            points.add(new GeoPoint(lng, lat));
         }

         LineDescriptor style = this.getOverviewStyle();
         JourneyResult.JourneyResultBuilder builder = new JourneyResult.JourneyResultBuilder();
         // The path is one Section holding all points, drawn with the same style as the overview.
         builder.addSection(new Section(points, style));
         this.path = builder.build();
      }

   }

   public void loadData(LoadTaskFactory factory, LoadDataCallback callback) {
      // Nothing is loaded here: the callback at once gets an UNKNOWN error with an empty message.
      callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, ""));
   }

   public boolean isLoading() {
      return this.path != null;
   }

   public void setResult(JourneyResult result) {
      this.path = result;
   }

   public Vector<JourneyPart> getItems() {
      return this.stops;
   }

   public void setItems(Vector<JourneyPart> items) {
      this.stops = items;
   }

   public final int getPointCount() {
      // The count is the unsigned short at the item-14 offset plus the header value at 62; a
      // header of 0 means there is no coordinate block, giving 0.
      return this.data.readInt(62) == 0?0:this.data.readUnsignedShort(this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 14) + this.data.readInt(62) + 0);
   }

   public boolean isHidden() {
      // Journey records are 12 bytes starting at byte 74, with the section count at byte 6 of
      // each; for journey 2 that is byte 104. Only the first and last sections qualify, and only
      // when the type is not TRANSFER, DEVIATION or UNKNOWN.
      int nr_sections = this.data.readUnsignedShort(this.journeyIndex * 12 + 74 + 6);
      return (this.sectionIndex == 0 || this.sectionIndex == nr_sections - 1) && this.getType() != IVGisType.TRANSFER && this.getType() != IVGisType.DEVIATION && this.getType() != IVGisType.UNKNOWN;
   }

   public final int getStopsOffset() {
      int addr = this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 14);
      // Stops follow the 2-byte point count and 8 bytes per point; with 5 points and a header of
      // 40 they begin at addr + 40 + 2 + 40 = addr + 82.
      return addr + this.data.readInt(62) + 2 + this.getPointCount() * 8;
   }

   public Stop getArrivalStop() {
      return StopEvent.readArrival(this.data, this.journeyIndex, this.sectionIndex, this.baseOffset);
   }

   // duration encoded as ddhhmm
   public int getDuration() {
      // The result of minutesBetween is treated as minutes: 1565 gives 26 hours 5 minutes, that is
      // 1 day 2 hours, returned as 10205.
      long total_hours = (long)ConnectionUtils.minutesBetween(this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 4), this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 0));
      long hours = total_hours / 60L;
      long minutes = total_hours % 60L;
      long days = hours / 24L;
      hours %= 24L;
      return (int)((days * 100L + hours) * 100L + minutes);
   }

   public Stop getDepartureStop() {
      return StopEvent.readDeparture(this.data, this.journeyIndex, this.sectionIndex, this.baseOffset);
   }

   public JourneyPropertyList<SectionAttribute> getAttributes() {
      return new JourneyAttributeList(this.data, this.journeyIndex, this.sectionIndex);
   }

   public LineDescriptor getDetailStyle() {
      return this.getOverviewStyle();
   }

   public LineInfo getIcon() {
      String icon = null;
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      // An explicit Icon entry in the section table wins; otherwise the resolver is asked by type
      // name, and a null answer becomes an empty string.
      if(table != null && table.containsKey("Icon")) {
         icon = (String)table.get("Icon");
      } else {
         icon = this.iconResolver.resolveTypeIcon(this.getType().toString());
         if(icon == null) {
            icon = "";
         }
      }

      // The label and second text stay empty; CommonUtils picks the line style from this leg.
      return new LineStyleInfo(icon, "", null, CommonUtils.getLineStyleForLeg(this));
   }

   public Message2 getMessage(int index) {
      return this.messages.get(index);
   }

   public int getMessageCount() {
      return this.messages.size();
   }

   public LineDescriptor getOverviewStyle() {
      // The cast holds because getIcon always builds a LineStyleInfo.
      return (LineStyleInfo)this.getIcon();
   }

   public IVGisType getType() {
      int type = this.data.getItemOffset(this.journeyIndex, this.sectionIndex, 8);
      // The code at item 8 maps 3 to TRANSFER, 1 to a routed leg, 4 to DEVIATION and anything else
      // to UNKNOWN.
      if(type == 3) {
         return IVGisType.TRANSFER;
      } else {
         if(type == 1) {
            Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
            if(table != null && table.containsKey("GisRoutingType")) {
               String entry = (String)table.get("GisRoutingType");
               switch(entry) {
                  case "CAR":
                     return IVGisType.CAR;
                  case "BIKE":
                     return IVGisType.BIKE;
                  case "FOOT":
                     return IVGisType.WALK;
               }
            }

            // A type-1 section with no table, no GisRoutingType entry or an unrecognised value
            // counts as walking.
            return IVGisType.WALK;
         } else if(type == 4) {
            return IVGisType.DEVIATION;
         } else {
            return IVGisType.UNKNOWN;
         }
      }
   }

   public JourneyResult getResult() {
      return this.path;
   }

   public ChangeRating getChangeRating() {
      if(!this.data.isUsable()) {
         return ChangeRating.NO_INFO;
      } else {
         // Only the low three bits of the flags int in this section's key row are used; flags 0x2C
         // give 4, REACHABLE. Values 0, 3, 6 and 7 all mean NO_INFO.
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

   public boolean applyFilter(boolean arg0) {
      return false;
   }

   public int getDelayTime() {
      return -1;
   }

   public int getDistance() {
      return -1;
   }

   public LocationList getAnchor() {
      return null;
   }

   public int getIndex() {
      return -1;
   }

   public String getLabel() {
      return null;
   }

   public String getName() {
      return null;
   }

   public int getPlatformIndex() {
      return -1;
   }

   public int getSubIndex() {
      return 0;
   }

   public int getTransferCount() {
      return -1;
   }

   public boolean hasItems() {
      // True after the hidden branch of the constructor or after setItems, even when the list is
      // empty.
      return this.stops != null;
   }

   public boolean isCancelled() {
      boolean cancelled = false;
      Hashtable table = this.data.getTable(this.journeyIndex, this.sectionIndex);
      if(table != null) {
         String value = (String)table.get("Hide");
         // Only a Hide entry of exactly "1" marks the section cancelled; a missing table or any
         // other value leaves it false.
         if(value != null && value.equals("1")) {
            cancelled = true;
         }
      }

      return cancelled;
   }

   public boolean isMoving() {
      return false;
   }

   public boolean isSubscribable() {
      return false;
   }

   /**
    * Views one 12-byte stop record in the stop block by its position; every getter recomputes the
    * record address from getStopsOffset and reads it on demand.
    */
   public class SectionStop implements JourneyPart {
      public final int index;

      public SectionStop(int index) {
         this.index = index;
      }

      public int getStartPointIndex() {
         // Each record field is an unsigned short: category string at 0, start point index at 2,
         // end point index at 4, name string at 6, display text string at 8, after the block's own
         // 2-byte count.
         return JourneySection.this.data.readUnsignedShort(JourneySection.this.getStopsOffset() + 2 + this.index * 12 + 2);
      }

      public String getDisplayText() {
         String disp = JourneySection.this.data.readString(JourneySection.this.data.readUnsignedShort(JourneySection.this.getStopsOffset() + 2 + this.index * 12 + 8));
         // A placeholder of "---" is reported as null.
         return "---".equals(disp)?null:disp;
      }

      public JourneyPropertyList<SectionAttribute> getAttributes() {
         return new PropertyList<>();
      }

      public int getDistance() {
         return 0;
      }

      public Message2 getMessage(int index) {
         return null;
      }

      public int getMessageCount() {
         return 0;
      }

      public String getCategory() {
         return JourneySection.this.data.readString(JourneySection.this.data.readUnsignedShort(JourneySection.this.getStopsOffset() + 2 + this.index * 12 + 0));
      }

      public String getName() {
         String name = JourneySection.this.data.readString(JourneySection.this.data.readUnsignedShort(JourneySection.this.getStopsOffset() + 2 + this.index * 12 + 6));
         return "---".equals(name)?null:name;
      }

      public int getEndPointIndex() {
         return JourneySection.this.data.readUnsignedShort(JourneySection.this.getStopsOffset() + 2 + this.index * 12 + 4);
      }
   }
}
