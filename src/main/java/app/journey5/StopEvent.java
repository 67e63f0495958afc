/*
 * Holds one stop of a journey, with scheduled and real-time arrival and departure times,
 * platforms, change flags and approximate-delay flags, and implements Stop over these fields. Two
 * static readers build an instance from the binary timetable. readArrival fills only the arrival
 * fields and readDeparture only the departure fields, each from different columns of the same
 * entry. Platform text loses a leading label before it is stored. Delay colours, time-zone
 * offsets, messages, indoor locations and cancellation return fixed values.
 */
package app.journey5;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import java.util.Hashtable;

import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.model.PropertyList;

public class StopEvent implements Stop {

    public boolean arrivalApproxDelay;

    public Platform arrivalPlatform;

    public boolean arrivalPlatformChanged;

    public int arrivalTime;

    /**
     * Set to -1 by readArrival when no real-time arrival is available; rtDepartureTime follows the
     * same rule in readDeparture.
     */
    public int rtArrivalTime;

    public boolean departureApproxDelay;

    public Platform departurePlatform;

    public boolean departurePlatformChanged;

    public int departureTime;

    public int rtDepartureTime;

    public Location location;

    /**
     * An extId of 0 marks the location as an address rather than a numbered stop. The location is
     * created here, so getLocation returns it from construction on.
     */
    public StopEvent(String name, int extId, int xCoord, int yCoord) {
        this.location = new Location(name, extId, xCoord, yCoord);
        if(extId == 0) {
            this.location.setType(Location.TYP_ADRESSE);
        }
    }

    @Override
    public Platform getArrivalPlatform() {
        return arrivalPlatform;
    }

    @Override
    public int getArrivalDelayColor() {
        return 0;
    }

    @Override
    public int getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        return 0;
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        return new PropertyList<>();
    }

    @Override
    public Platform getDeparturePlatform() {
        return departurePlatform;
    }

    @Override
    public int getDepartureDelayColor() {
        return 0;
    }

    @Override
    public int getDepartureTime() {
        return departureTime;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return 0;
    }

    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Message2 getMessage(int i) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public int getRtArrivalTime() {
        return rtArrivalTime;
    }

    @Override
    public int getRtDepartureTime() {
        return rtDepartureTime;
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return arrivalApproxDelay;
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return arrivalPlatformChanged;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return departureApproxDelay;
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return departurePlatformChanged;
    }

    public static StopEvent readArrival(BinaryTimetableReader reader, int stride, int subIndex, int subKey) {
        reader.readUnsignedShort(74 + 12 * stride + 6);
        int x;
        int y;

        Hashtable<String,String> extra = reader.getTable(stride, subIndex);

        // The location entry lies at the base read from position 54 plus the item value times 14.
        // The name, extId at +2, x at +6 and y at +10 all come from that one entry.
        int tabOffset = reader.readInt(54) + reader.getItemOffset(stride, subIndex, 6) * 14;
        String name = reader.readString(reader.readUnsignedShort(tabOffset + 0));

        int extId = reader.readInt(reader.readInt(54) + 2 + reader.getItemOffset(stride, subIndex, 6) * 14);

        tabOffset = reader.readInt(54) + reader.getItemOffset(stride, subIndex, 6) * 14;
        x = reader.readInt(tabOffset + 6);
        y = reader.readInt(tabOffset + 10);

        String oldPlatform = "";
        // A scheduled platform is read only when the entry's field 8 equals 2; otherwise it stays
        // empty.
        if(reader.getItemOffset(stride, subIndex, 8) == 2) {
            oldPlatform = reader.getStringAt(stride, subIndex, 14);
        }

        String fieldNewPlatform = oldPlatform;
        // Without a usable real-time source, the new platform equals the old one, so no change is
        // reported.
        if (reader.isUsable()) {
            fieldNewPlatform = reader.readString(
                    reader.readUnsignedShort(
                            reader.getKeyOffset() + subKey + subIndex * reader.getStride() + 6)
            );
        }

        boolean approxDelay2 = false;
        if (extra != null && "1".equals(extra.get("approxDelay"))) {
            approxDelay2 = true;
        }

        // arrival
        int time = reader.getItemOffset(stride, subIndex, 4);
        // The real-time short sits 2 bytes into this subIndex's row of the key table. Both 65535
        // and an unusable reader give -1.
        int rtTime = reader.readUnsignedShort(reader.getKeyOffset() + subKey + subIndex * reader.getStride() + 2);
        if (!reader.isUsable() || rtTime == 65535) {
            rtTime = -1;
        }

        StopEvent se = new StopEvent(name, extId, x, y);
        se.arrivalApproxDelay = approxDelay2;
        se.arrivalPlatform = new Platform(stripPlatformText(oldPlatform));
        // A change is reported only when the new text differs from the unstripped old text and is
        // not "---". For example, old "Gl. 5" and new "Gl. 6" give true, while new "---" gives
        // false.
        se.arrivalPlatformChanged = ("---".equals(fieldNewPlatform) || fieldNewPlatform.equals(oldPlatform)) ? false : true;
        se.rtArrivalTime = rtTime;
        se.arrivalTime = time;
        return se;
    }

    /**
     * Mirrors readArrival but uses the departure columns: item field 2 for the location, platform
     * string 12, new platform at row offset +4, time field 0 and the real-time short at row offset
     * 0.
     */
    public static StopEvent readDeparture(BinaryTimetableReader reader, int stride, int subIndex, int subKey) {
        Hashtable<String,String> extra = reader.getTable(stride, subIndex);

        int tabOffset = reader.readInt(54) + reader.getItemOffset(stride, subIndex, 2) * 14;
        String name = reader.readString(reader.readUnsignedShort(tabOffset + 0));

        int extId = reader.readInt(reader.readInt(54) + 2 + reader.getItemOffset(stride, subIndex, 2) * 14);

        tabOffset = reader.readInt(54) + reader.getItemOffset(stride, subIndex, 2) * 14;
        int x = reader.readInt(tabOffset + 6);
        int y = reader.readInt(tabOffset + 10);

        String oldPlatform = "";
        if(reader.getItemOffset(stride, subIndex, 8) == 2) {
            oldPlatform = reader.getStringAt(stride, subIndex, 12);
        }

        String fieldNewPlatform = oldPlatform;
        if (reader.isUsable()) {
            fieldNewPlatform = reader.readString(
                    reader.readUnsignedShort(
                            reader.getKeyOffset() + subKey + subIndex * reader.getStride() + 4)
            );
        }

        boolean approxDelay = false;
        if (extra != null && "1".equals(extra.get("approxDelay"))) {
            approxDelay = true;
        }

        // departure
        int time = reader.getItemOffset(stride, subIndex, 0);
        int rtTime = reader.readUnsignedShort(reader.getKeyOffset() + subKey + subIndex * reader.getStride() + 0);
        if (!reader.isUsable() || rtTime == 65535) {
            rtTime = -1;
        }

        StopEvent se = new StopEvent(name, extId, x, y);
        se.departureApproxDelay = approxDelay;
        se.departurePlatform = new Platform(stripPlatformText(oldPlatform));
        se.departurePlatformChanged = ("---".equals(fieldNewPlatform) || fieldNewPlatform.equals(oldPlatform)) ? false : true;
        se.rtDepartureTime = rtTime;
        se.departureTime = time;
        return se;
    }

    /**
     * Trims the text, then removes at most one leading label, taking the first match in array
     * order. For example, " Gleis 7 " becomes "7" and "Voie Gl. 2" becomes "Gl. 2". The input must
     * not be null, since trim is called on it.
     */
    public static String stripPlatformText(String platform) {
        String[] pfxs = new String[] {"Pl. ", "Gl. ", "Gleis ", "Voie ", "Bin. ", "Per. "};
        platform = platform.trim();
        for (String pfx : pfxs) {
            if (platform.startsWith(pfx)) {
                platform = platform.substring(pfx.length());
                break;
            }
        }
        return platform;
    }

    /**
     * The added-stop, cancellation and hidden-time flags are constant false, and neither reader
     * sets them.
     */
    @Override
    public boolean isAdditionalStop() {
        return false;
    }

    @Override
    public boolean isArrivalCanceled() {
        return false;
    }

    @Override
    public boolean isArrivalHideTime() {
        return false;
    }

    @Override
    public boolean isDepartureCanceled() {
        return false;
    }

    @Override
    public boolean isDepartureHideTime() {
        return false;
    }

}
