/*
 * Exposes one connection stored in a binary timetable buffer through the Connection interface,
 * reading most values on demand at fixed offsets. The constructor finds this connection's section
 * block (or sets its offset to 0 when it has none), loads its messages, and builds one section
 * object per section. Status, priority, alternatives and change rating come from that section
 * block and fall back to defaults when the reader reports itself unusable. Checksums are computed
 * once and cached, and the normal checksum drives equals and hashCode. setSelectedIndex pins a day
 * that getNotice and the train sections then use.
 */
package app.journey5;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;

import app.format.ConnectionDatabase;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneyWithSections;
import app.journey2.Message2;
import app.journey2.SotDetails;
import app.journey2.NumericSource;
import app.journey2.TariffJourneyDetails;
import app.journey2.TimetableKey;
import app.model.ValidityPeriod;
import app.model.ValueWeight;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PlnConnection implements Connection {

    /**
     * Shared reader over the whole buffer; every getter reads through it rather than from copied
     * values.
     */
    public BinaryTimetableReader data;
    public int index;
    /**
     * Absolute offset of this connection's section block, or 0 when the block table has no entry
     * for it.
     */
    public int sectionOffset;
    public List<Message2> messages;
    public Vector<app.journey2.JourneySection> items;
    /**
     * Day count chosen through setSelectedIndex; -1 means no day is selected, and getNotice then
     * searches the day bits.
     */
    public int selectedIndex = -1;

    /**
     * Lazily filled results of the NORMAL and ANYDAY checksums; null means not yet computed.
     */
    public String cachedChecksum = null;
    public String cachedAnyDayChecksum = null;


    public PlnConnection(BinaryTimetableReader r, int index, ConnectionDatabase context) {
        this.data = r;
        this.index = index;

        // The block table starts right after the header entry and holds one unsigned short per
        // connection. For example, with headerOffset 100, entry length 20 and index 3, the short
        // is read at 126, and a stored 40 gives sectionOffset 160.
        this.sectionOffset = this.data.headerOffset;
        if (sectionOffset > 0) {
            sectionOffset += r.getEntryLength();
            int offset = r.readUnsignedShort(sectionOffset + index * 2);
            if (offset != 0) {
                sectionOffset += offset;
            } else {
                // A zero table entry means this connection has no block, so 0 is kept as the
                // marker rather than the header position.
                sectionOffset = 0;
            }
        }

        this.messages = MessageReader.readMessages(r, index, -1);

        // create section items
        items = new Vector<>();

        // Sections are built once here, so getSection and setSelectedIndex only see what exists at
        // construction; an item value of 2 selects the train variant.
        for (int i = 0; i < getSectionCount(); ++i) {
            if (r.getItemOffset(index, i, 8) == 2) {
                items.add(new TrainJourney(r, index, i, sectionOffset, context));
            } else {
                items.add(new JourneySection(r, index, i, sectionOffset, context));
            }
        }
    }


    @Override
    public TalnolorDataTypes.ConnectionGisType getGisType() {
        int count = getSectionCount();
        boolean gis_start = false;
        boolean gis_end = false;

        // A connection made of a single GIS section is classified only by that section's routing
        // type; unknown or missing types give UNKNOWN.
        if (count == 1 && getSection(0) instanceof GisSection) {
            Hashtable t = data.getTable(index, 0);
            if (t != null && t.containsKey("GisRoutingType")) {
                String type = (String) t.get("GisRoutingType");
                if (type.equals("FOOT")) {
                    return TalnolorDataTypes.ConnectionGisType.WALKONLY;
                } else if (type.equals("BIKE")) {
                    return TalnolorDataTypes.ConnectionGisType.BIKEONLY;
                } else if (type.equals("CAR")) {
                    return TalnolorDataTypes.ConnectionGisType.CARONLY;
                }
            }

            // unknown gis-only type
            return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
        } else if (getSection(0) instanceof GisSection || getSection(getSectionCount() - 1) instanceof GisSection) {
            // analyze
            Hashtable i = data.getTable(index, 0);
            // CAR or P+R on the first section sets both flags, while BIKE sets only the start
            // flag.
            if (i != null && i.containsKey("GisRoutingType")) {
                String type = (String) i.get("GisRoutingType");

                if (type.equals("BIKE")) {
                    gis_start = true;
                } else if (type.equals("CAR") || type.equals("P+R")) {
                    gis_start = true;
                    gis_end = true;
                }
            }

            // On the last section, BIKE still sets the start flag, but CAR or P+R sets only the
            // end flag.
            i = data.getTable(index, getSectionCount() - 1);
            if (i != null && i.containsKey("GisRoutingType")) {
                String type = (String) i.get("GisRoutingType");
                if (type.equals("BIKE")) {
                    gis_start = true;
                } else if (type.equals("CAR") || type.equals("P+R")) {
                    gis_end = true;
                }
            }

            // construct
            if (gis_end) {
                // The end flag wins over the start flag, so a bike start with a car end, for
                // example, yields WITHCAR.
                return TalnolorDataTypes.ConnectionGisType.WITHCAR;
            } else if (gis_start) {
                return TalnolorDataTypes.ConnectionGisType.WITHBIKE;
            } else {
                return TalnolorDataTypes.ConnectionGisType.WITHWALK;
            }
        } else {
            // default
            return TalnolorDataTypes.ConnectionGisType.WITHWALK;
        }
    }

    @Override
    public boolean isCancelable() {
        // The record count doubles as the base of the per-connection extra-table offsets, and 0
        // means there is no such table. The result is true only when HighPriorityAttr is exactly
        // "1".
        int offset2 = data.getRecordCount();
        if (offset2 == 0) {
            return false;
        }

        // read extra table
        int offset = this.data.readUnsignedShort(offset2 + index * 2);
        String h = data.findValueByKey(offset, "HighPriorityAttr");
        return "1".equals(h);
    }

    @Override
    public de.talnolor.data.Stop getArrivalStop() {
        // read end location
        int endIdx = getSectionCount() - 1;
        return StopEvent.readArrival(data, index, endIdx, sectionOffset);
    }

    @Override
    public NumericSource getStopInfo() {
        // A new, empty ValueWeight is returned on each call; nothing is read from the buffer.
        ValueWeight v = new ValueWeight();
        return v;
    }

    @Override
    public int getTransferTime() {
        // Connection records are 12 bytes each, starting at 74. For index 2 the base is 98, so the
        // transfer time is read at 106, the duration at 108 and the section count at 104.
        int index_offset = this.index * 12 + 74;
        return data.readUnsignedShort(index_offset + 8);
    }

    @Override
    public int getDuration() {
        int index_offset = this.index * 12 + 74;
        return data.readUnsignedShort(index_offset + 10);
    }

    @Override
    public de.talnolor.data.Stop getDepartureStop() {
        // read start location
        return StopEvent.readDeparture(data, index, 0, sectionOffset);
    }

    @Override
    public String getReconstructionKeyText() {
        // The ANYDAY checksum is cached separately from the NORMAL one used by getNote.
        if (cachedAnyDayChecksum != null) {
            return cachedAnyDayChecksum;
        }

        cachedAnyDayChecksum = ConnectionUtils.checksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
        return cachedAnyDayChecksum;
    }

    @Override
    public String getReconstructionKey() {
        return null;
    }

    @Override
    public DateTime getNotice() {

        // With no day selected, this scans the day bits from the start day to the end day
        // inclusive and returns the first set day. For example, start 100 and end 106 give 7 bits;
        // if bit 2 is the first one set, the result is day 102. It returns null when no bit is
        // set.
        if (selectedIndex == -1) {
            int bit_y = data.getStartDay();
            int bit_len = data.getEndDay() - bit_y + 1;
            int i;
            for (i = 0; i < bit_len; ++i) {
                if (data.hasBit(index, i)) {
                    break;
                }
            }
            if (i >= bit_len) {
                return null;
            }
            return DateTime.fromDays(bit_y + i);
        } else {
            // A selected index is used directly as a day count, not as an offset from the start
            // day.
            return DateTime.fromDays(selectedIndex);
        }
    }

    @Override
    public int getPriority() {
        if (!data.isUsable()) {
            return -1;
        }
        int priority = data.readUnsignedShort(this.sectionOffset + 4);
        // 0xFFFF in the block's priority field is reported as -1, the same value used for an
        // unusable reader.
        if (priority == 0xFFFF) {
            return -1;
        } else {
            return priority;
        }
    }

    @Override
    public int getDistance() {
        return 0;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        int status;

        if (data.isUsable()) {
            status = this.data.readInt(this.sectionOffset + 0);
        } else {
            return TalnolorDataTypes.ProblemState.INTIME;
        }
        // Only the low byte carries the problem state: 2 and 4 both mean cancelled, 1 means too
        // late, and anything else means in time.
        status = status & 0x0FF;

        if (status == 2) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        } else if (status == 1) {
            return TalnolorDataTypes.ProblemState.TOOLATE;
        } else if (status == 4) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        } else {
            return TalnolorDataTypes.ProblemState.INTIME;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // When a note exists, two connections are equal exactly when their checksums match;
        // otherwise this falls back to identity. Calling this computes and caches the checksum.
        if (obj instanceof Connection) {
            // NOTE: if the note is available, check it exclusively
            if (this.getNote() != null) {
                return this.getNote().equals(((Connection) obj).getNote());
            }
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the checksum when present, otherwise uses the identity
        // hash.
        return this.getNote() != null ? this.getNote().hashCode() : super.hashCode();
    }

    @Override
    public void setTariff(TariffJourneyDetails tarif) {
    }

    @Override
    public TariffJourneyDetails getTariff() {
        return null;
    }

    @Override
    public int getFlags() {
        int flag = 0;

        // get extra table
        Hashtable t;

        // Index -1 selects the connection-level table rather than a section table. A missing or
        // non-numeric HintCode yields 0.
        t = data.getTable(index, -1);

        // read HintCode
        if (t != null && t.containsKey("HintCode")) {
            try {
                flag = Integer.parseInt((String) t.get("HintCode"));
            } catch (Exception ex) {
                flag = 0;
            }
        }

        // return
        return flag;
    }

    @Override
    public TalnolorDataTypes.ReservationState getReservationState() {
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    @Override
    public TalnolorDataTypes.SubscriptionState isSubscribable() {
        // Counts sections that are JourneyWithSections and sections that report themselves
        // subscribable. The result is NO when none are subscribable, YES when the two counts are
        // equal, and PARTIAL otherwise.
        int remind = 0;
        int total = 0;
        int count = getSectionCount();
        for (int i = 0; i < count; ++i) {
            app.journey2.JourneySection items = getSection(i);
            if (items instanceof JourneyWithSections) {
                ++remind;
            }
            if (items.isSubscribable()) {
                ++total;
            }
        }

        if (total == 0) {
            return TalnolorDataTypes.SubscriptionState.NO;
        } else if (total == remind) {
            return TalnolorDataTypes.SubscriptionState.YES;
        }
        return TalnolorDataTypes.SubscriptionState.PARTIAL;
    }

    @Override
    public Message2 getMessage(int i) {
        return messages.get(i);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public String getNote() {
        // Computed once with the NORMAL checksum type and then reused; equals and hashCode depend
        // on this value.
        return cachedChecksum != null ? cachedChecksum
                : (cachedChecksum = ConnectionUtils.checksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL));
    }

    @Override
    public String getId() {
        // get extra table
        int offset2 = data.getRecordCount();
        if (offset2 == 0) {
            return null;
        }

        // read extra table
        int offset = this.data.readUnsignedShort(offset2 + index * 2);
        String dup = this.data.findValueByKey(offset, "ConnectionId");
        return dup;
    }

    @Override
    public TimetableKey getOperationDays() {
        Hashtable h = data.getMetaTable();
        DateTime start = null, end = null;
        // The period bounds come from the meta table keys FPBegin and FPEnd, and each falls back
        // separately to the reader's start or end day.
        if (h != null) {
            if (h.containsKey("FPBegin")) {
                start = DateTime.parse((String) h.get("FPBegin"));
            }
            if (h.containsKey("FPEnd")) {
                end = DateTime.parse((String) h.get("FPEnd"));
            }
        }
        if (start == null) {
            start = DateTime.fromDays(data.getStartDay());
        }
        if (end == null) {
            end = DateTime.fromDays(data.getEndDay());
        }

        // read calendar
        String val = null;
        // The short at the start of the connection record is an offset added to the base stored as
        // an int at 32; the short found there locates the calendar text.
        int offset = this.data.readUnsignedShort(this.index * 12 + 74 + 0);
        int info = this.data.readUnsignedShort(data.readInt(32) + offset)
                + 0;
        val = this.data.readString(info);

        // create
        String bs = null;

        // read calendar from attributes
        int offset2 = data.getRecordCount();
        if (offset2 != 0) {
            int offs = this.data.readUnsignedShort(offset2 + index * 2);
            Hashtable t = data.readTable(offs);
            if (t != null && t.containsKey("ServiceBits")) {
                String bits = (String) t.get("ServiceBits");
                // Each hex digit expands to four characters, most significant bit first, so "A3"
                // becomes "10100011". The result is cut to end - start + 1 days, so the string
                // needs at least that many bits, and a non-hex character makes parseInt throw.
                char[] binary = new char[bits.length() * 4];
                for (int i = 0; i < bits.length(); i++) {
                    String hex = String.valueOf(bits.charAt(i));
                    int bin = Integer.parseInt(hex, 16);
                    hex = Integer.toBinaryString(bin);
                    while (hex.length() < 4) {
                        hex = "0" + hex;
                    }
                    for (int j = 3; j >= 0; --j) {
                        binary[i * 4 + j] = hex.charAt(j);
                    }
                }
                bits = new String(binary);
                bits = bits.substring(0, end.toDayCount() - start.toDayCount() + 1);
                bs = bits;
            } else {
                // not defined. May use old cal
                StringBuffer sb = new StringBuffer();
                // Without ServiceBits, the string is rebuilt from the reader's day bits, one
                // character per day. When there is no extra table at all, bs stays null.
                for (int i = 0; i <= data.getEndDay() - data.getStartDay(); ++i) {
                    if (data.hasBit(index, i)) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                }
                bs = sb.toString();
            }
        }

        // construct
        TimetableKey bits = new ValidityPeriod(start, end, bs, val);
        return bits;
    }

    @Override
    public TalnolorDataTypes.ConnectionErrorType getErrorType() {
        return TalnolorDataTypes.ConnectionErrorType.OK;
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        int rating;

        if (data.isUsable()) {
            rating = this.data.readInt(this.sectionOffset + 8);
        } else {
            return TalnolorDataTypes.ChangeRating.NO_INFO;
        }

        // switch
        rating = rating & 0x07;

        switch (rating) {
            case 1:
                return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
            case 2:
                return TalnolorDataTypes.ChangeRating.UNLIKELY;
            case 4:
                return TalnolorDataTypes.ChangeRating.REACHABLE;
            case 5:
                return TalnolorDataTypes.ChangeRating.GUARANTEED;
        }
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    @Override
    public boolean isRealtime() {
        return false;
    }

    @Override
    public int getTrackCount() {
        return -1;
    }

    @Override
    public int getSectionCount() {
        // Reads the section count from offset 6 of the 12-byte connection record; the constructor
        // also uses it to size the section list.
        int index_offset = this.index * 12 + 74;
        return data.readUnsignedShort(index_offset + 6);
    }

    @Override
    public app.journey2.JourneySection getSection(int index) {
        return items.get(index);
    }

    @Override
    public TalnolorDataTypes.Alternatives getAlternatives() {
        if (!data.isUsable()) {
            return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
        }

        // The alternatives flag is the second byte of the same status int whose low byte
        // getProblemState reads. For example, 0x0102 gives (0x0100)/256 = 1, so HAS_ALTERNATIVE,
        // while the same value reads as CANCEL for the problem state.
        int status = this.data.readInt(this.sectionOffset);

        if ((status & 0xFF00) / 256 == 1) {
            return TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE;
        } else if ((status & 0xFF00) / 256 == 2) {
            return TalnolorDataTypes.Alternatives.IS_ALTERNATIVE;
        } else {
            return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
        }
    }

    @Override
    public boolean isBookable() {
        return false;
    }

    @Override
    public SotDetails getTariffInfo() {
        return null;
    }

    /**
     * Also pushes the day into each train section's cachedStopIndex so those sections use the same
     * day. Only sections already built by the constructor are updated.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for (app.journey2.JourneySection item : items) {
            if (item instanceof TrainJourney) {
                ((TrainJourney) item).cachedStopIndex = selectedIndex;
            }
        }
    }

}
