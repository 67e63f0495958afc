/*
 * Wraps a booking result as a TariffProductData by picking out one booking object whose path
 * equals a requested path. The constructor walks down the nested groups by path prefix and then
 * scans the reached group's getBOL() list for an exact match. Every getter that reads that object
 * returns null, 0 or false when it was not found or the result was null. Index fields are resolved
 * through the getFEL() list of the shared fare common block.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCIBookingObj;
import de.talnolor.hci.model.HCIBookingObjGroup;
import de.talnolor.hci.model.HCIBookingResult;
import de.talnolor.hci.model.HCIFareCommon;
import de.talnolor.hci.model.HCIFareEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.journey2.DateTime;
import app.journey2.Identifier;

public class BookingTariffData implements TariffProductData {
    public final HCIFareCommon fareCommon;
    public final String path;
    public final String reconstructionKey;

    /**
     * Set only by the constructor, when an exact path match is found in a group's getBOL() list,
     * and null otherwise.
     */
    public HCIBookingObj bookingObj;

    public BookingTariffData(HCIBookingResult bookingResult, String path, String reconstructionKey) {
        fareCommon = bookingResult != null ? bookingResult.getCommon() : null;
        this.path = path;
        this.reconstructionKey = reconstructionKey;

        // The descent starts at the top group and each round moves into the first child whose
        // getP() is a string prefix of path. With path "1.2.3" the walk can go "1", then "1.2",
        // and it stops when a level has no child list or no prefixed child. Since this is a plain
        // prefix test, "1" also matches "10".
        HCIBookingObjGroup groupBooking = bookingResult != null ? bookingResult.getBOG() : null;

        // search path by descending
        while (groupBooking != null && groupBooking.getBOGL() != null) {
            // i is declared outside the loop so the check after it can tell a break, where i stays
            // below size, from a full scan without a match.
            int i;
            // try to find best matching group
            List<HCIBookingObjGroup> groups = groupBooking.getBOGL();
            for (i = 0; i < groups.size(); i++) {
                String p = groups.get(i).getP();
                // search path must contain group path
                if (p != null && path.startsWith(p)) {
                    // A child whose path equals the requested one ends the constructor at once,
                    // leaving bookingObj null instead of looking into that child's list.
                    if (p.equals(path)) {
                        // path is exactly the group path: call it a day.
                        return;
                    } else {
                        groupBooking = groups.get(i);
                        break;
                    }
                }
            }
            // A scan without any prefixed child ends the descent, and the group reached so far is
            // the one whose list is searched.
            if (i == groups.size()) {
                // no matching path found
                break;
            }
        }

        // check for exact match in base booking list
        if (groupBooking != null && groupBooking.getBOL() != null) {
            // Only exact path equality selects an entry, and the first match ends the constructor.
            List<HCIBookingObj> bolb = groupBooking.getBOL();
            for (int i = 0; i < bolb.size(); i++) {
                if (path.equals(bolb.get(i).getP())) {
                    bookingObj = bolb.get(i);
                    return;
                }
            }
        }
    }

    @Override
    public String getProductOwnerIdentifier() {
        return bookingObj != null ? bookingObj.getFS() : null;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getReconstructionKey() {
        return reconstructionKey;
    }

    @Override
    public String getCurrency() {
        return bookingObj != null && bookingObj.getPRC() != null ? bookingObj.getPRC().getCUR() : null;
    }

    @Override
    public int getPrice() {
        // A missing booking object or price yields 0, so a zero price and an absent one look the
        // same to callers.
        return bookingObj != null && bookingObj.getPRC() != null ? bookingObj.getPRC().getAMT() : 0;
    }

    @Override
    public int getQuantity() {
        // Each booking object counts as exactly one unit.
        return 1;
    }

    @Override
    public TalnolorDataTypes.TicketingLibraryType requiredLibrary() {
        return TalnolorDataTypes.TicketingLibraryType.EOS;
    }

    @Override
    public String getComfortLevelIdentifier() {
        return bookingObj != null && bookingObj.getFP() != null ? bookingObj.getFP().getCC() : null;
    }

    @Override
    public String getCustomerTypeIdentifier() {
        if (bookingObj != null && fareCommon != null) {
            // getCT() is an index into the fare entity list of the common block, and the first ID
            // of that entity is returned as the identifier.
            HCIFareEntity customerType = HciUtils.getListItemOrNull(fareCommon.getFEL(), bookingObj.getCT());
            return customerType != null ? customerType.getID().get(0) : null;
        }
        else {
            return null;
        }
    }

    @Override
    public Identifier getDestinationLocation() {
        if (bookingObj != null && bookingObj.getSV() != null && fareCommon != null) {
            HCIFareEntity locationEntity = HciUtils.getListItemOrNull(fareCommon.getFEL(), bookingObj.getSV().getDS());
            return locationEntity != null ? new FareEntityLocation(locationEntity) : null;
        }
        else {
            return null;
        }
    }

    @Override
    public boolean isFlatFare() {
        return bookingObj != null && bookingObj.getFF();
    }

    @Override
    public String getProductIdentifier() {
        if (bookingObj != null && fareCommon != null) {
            Integer pix = bookingObj.getPRD();
            if (pix != null && pix >= 0) {
                // Unlike the other lookups, this one indexes getFEL() directly, so only null or
                // negative getPRD() values are screened out before the access.
                return fareCommon.getFEL().get(pix).getID().get(0);
            }
        }
        return null;
    }

    @Override
    public Identifier getViaLocation() {
        // No via location is taken from the booking object, so this is always null.
        return null;
    }

    @Override
    public Identifier getStartLocation() {
        if (bookingObj != null && bookingObj.getSV() != null && fareCommon != null) {
            HCIFareEntity locationEntity = HciUtils.getListItemOrNull(fareCommon.getFEL(), bookingObj.getSV().getOS());
            return locationEntity != null ? new FareEntityLocation(locationEntity) : null;
        }
        else {
            return null;
        }
    }

    @Override
    public Date getValidityBegin() {
        // Both the date and the time part must be present; the day count from getBD() and the
        // minutes from getBT() are combined into one DateTime before conversion to Date.
        if (bookingObj != null && bookingObj.getTV() != null && bookingObj.getTV().getBD() != null && bookingObj.getTV().getBT() != null) {
            return DateTime.fromHourMinute(HciUtils.parseDate(bookingObj.getTV().getBD()).toDayCount(),
                    HciUtils.parseTimeToMinutes(bookingObj.getTV().getBT())).toDate();
        }
        else {
            return null;
        }
    }

    @Override
    public String getTariffLevelIdentifier() {
        if (bookingObj != null && fareCommon != null) {
            HCIFareEntity tariffLevel = HciUtils.getListItemOrNull(fareCommon.getFEL(), bookingObj.getLVL());
            return tariffLevel != null ? tariffLevel.getID().get(0) : null;
        }
        else {
            return null;
        }
    }


    @Override
    public List<String> getTariffZoneIdentifiers() {
        // Absence is signalled by null rather than an empty list, and the same holds when the zone
        // list is empty.
        if (bookingObj == null || bookingObj.getSV() == null || fareCommon == null) {
            return null;
        }

        List<Integer> zones = bookingObj.getSV().getVL();
        if (zones == null || zones.isEmpty()) {
            return null;
        }

        List<String> ret = new ArrayList<>();
        for (int i = 0; i < zones.size(); i++) {
            // Each zone is an index into getFEL(). For zones [4, 7] the result is the first IDs of
            // entities 4 and 7, in that order.
            ret.add(fareCommon.getFEL().get(zones.get(i)).getID().get(0));
        }
        return ret;
    }

}
