/*
 * Presents a binary timetable result as a ConnectionList for a trip request. The constructor
 * creates a ConnectionTable in one of four modes, chosen by the request direction and the complete
 * flag, and then walks chained entries reached from the reader's default index table. Size,
 * completeness and indexed access all come from the table's resultCount and results array. The
 * request outcome is read from a status block whose position is stored at 70. The calculation time
 * and the SOT details come from the reader's meta table.
 */
package app.journey5;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.SotMode;

import app.format.ConnectionDatabase;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.Message2;
import app.journey2.SotDetails;
import app.model.SotInfo;
import app.connection.request.TripRequest;

import app.journey3.CommonUtils;

import java.util.HashSet;
import java.util.Hashtable;

import de.talnolor.data.request.RequestError;

public class PlnConnectionHolder implements ConnectionList {

    public ConnectionTable connections;
    public TripRequest header;
    public BinaryTimetableReader data;
    public boolean complete;

    public final ConnectionDatabase context;

    public PlnConnectionHolder(TripRequest header, BinaryTimetableReader data, boolean complete, ConnectionDatabase context) {
        this.header = header;
        this.context = context;
        this.data = data;
        this.complete = complete;
        if (header.departureFlag) {
            // Mode 2 is departure and complete, 1 is departure and incomplete; for arrival
            // requests the modes are 4 and 3.
            connections = new ConnectionTable(data, complete ? 2 : 1, context);
        } else {
            connections = new ConnectionTable(data, complete ? 4 : 3, context);
        }

        int table = data.getDefaultIndex();
        int next = 0;

        // each slot of the table starts a chain of entries; only entries with bit 0 set are read
        int start = data.readUnsignedShort(30);
        // The slot count is read at 30. When the default index is 0, no slot link is read and next
        // stays 0, so no chain is walked.
        for (int i = 0; i < start; ++i) {
            if (table != 0) {
                next = data.readUnsignedShort(i * 2 + (table + 2));
            }

            while (next != 0) {

                // Entries whose flag word at +4 has bit 0 clear are skipped by following the link
                // stored at +16.
                boolean minor = (data.readUnsignedShort(next + 4) & 1) > 0;
                if (!minor) {
                    next += 16;
                    next = data.readUnsignedShort(next);
                    continue;
                }

                // Each string is reached through an unsigned short offset stored in the entry at
                // +0, +10, +12 or +14.
                String line = data.readString(data.readUnsignedShort(next + 10));
                String operator = data.readString(data.readUnsignedShort(next + 12));
                String operatorReference = data.readString(data.readUnsignedShort(next + 14));
                String lineId = data.readString(data.readUnsignedShort(next + 0));

                Hashtable info = data.getExtraTable(next);

                String priority = (String) info.get("Priority");
                int prio = 0;
                // A missing or non-numeric Priority leaves prio at 0.
                try {
                    prio = Integer.parseInt(priority);
                } catch (Exception id) {

                }

                new HashSet<>();
                throw null;
            }
        }
    }

    @Override
    public boolean isSorted() {
        // Same test as isComplete: true as soon as the table holds at least one result.
        return connections.resultCount > 0;
    }

    @Override
    public void sortBy(TalnolorDataTypes.ConnectionSortType sort) {
        throw new UnsupportedOperationException("Sorting not supported for PlnConnectionHolder");
    }

    @Override
    public boolean isEmpty() {
        return complete;
    }

    @Override
    public de.talnolor.data.request.RequestError getRequest() {
        BinaryTimetableReader b = data;

        // A pointer of 0 at offset 70 gives code 0 and int_code 0, which ends up as CGI_FAIL.
        int info = b.readInt(70);
        int code;
        if (info == 0) {
            code = 0;
        } else {
            code = b.readInt(info + 4);
        }

        info = b.readInt(70);
        int int_code = 0;
        if (info != 0) {
            int_code = b.readUnsignedShort(info + 16);
        }

        // Code 40 maps int_code to the H_ error of the same number, for example 890 to H_890, and
        // falls back to H_9240 when no such constant exists. Code 30 means no error and returns
        // null.
        if (code == 40) {
            try {
                return new RequestError(RequestError.ErrorCode.valueOf("H_" + int_code), code + " " + int_code);
            } catch (Exception ex) {
                return new RequestError(RequestError.ErrorCode.H_9240, code + " " + int_code);
            }
        } else if (code == 30) {
            return null;
        } else {
            return new RequestError(RequestError.ErrorCode.CGI_FAIL, code + " " + int_code);
        }
    }

    @Override
    public boolean containsId(String id) {
        return isComplete() || isSorted();
    }

    @Override
    public boolean isComplete() {
        return connections.resultCount > 0;
    }

    @Override
    public int getSize() {
        return connections.resultCount;
    }

    @Override
    public TripRequest getFilter() {
        return header;
    }

    @Override
    public Message2 getMessage(int i) {
        throw null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public DateTime getLocations() {
        Hashtable meta = data.getMetaTable();

        // An unparseable SOT.CalcTime is ignored, and the day count stored at 44 is used instead.
        if (meta != null && meta.containsKey("SOT.CalcTime")) {
            try {
                return DateTime.parse((String) meta.get("SOT.CalcTime"));
            } catch (Exception ex) {
                // skip
            }
        }

        return DateTime.fromDays(data.readUnsignedShort(44));
    }

    @Override
    public SotDetails getTariffInfo() {
        Hashtable meta = data.getMetaTable();
        if (meta.containsKey("SOT.sotMode")) {
            String modeName = (String) meta.get("SOT.sotMode");
            String at = null, train = null, prev = null, next = null, fp = null;
            TalnolorDataTypes.SotMode mode;
            // Each mode fills only the fields it reads from the meta table, and the rest stay
            // null. The train name has double spaces collapsed, and an unrecognised mode name
            // gives UNKNOWN with all fields null.
            switch (modeName) {
                case "IN_TRAIN":
                    mode = TalnolorDataTypes.SotMode.IN_TRAIN;
                    train = (String) meta.get("SOT.TrainName");
                    prev = (String) meta.get("SOT.PreviousLoc");
                    next = (String) meta.get("SOT.NextLoc");
                    train = CommonUtils.collapseDoubleSpaces(train);
                    break;
                case "AT_PASSED_STOP":
                    mode = TalnolorDataTypes.SotMode.AT_PASSED_STOP;
                    at = (String) meta.get("SOT.CurrentLoc");
                    train = CommonUtils.collapseDoubleSpaces((String) meta.get("SOT.TrainName"));
                    break;
                case "AT_CHANGE_STOP":
                    mode = TalnolorDataTypes.SotMode.AT_CHANGE_STOP;
                    at = (String) meta.get("SOT.CurrentLoc");
                    fp = (String) meta.get("SOT.FPLoc");
                    break;
                case "AT_DESTINATION":
                    mode = TalnolorDataTypes.SotMode.AT_DESTINATION;
                    at = (String) meta.get("SOT.CurrentLoc");
                    break;
                default:
                    mode = TalnolorDataTypes.SotMode.UNKNOWN;
                    break;
            }

            return new SotInfo(mode, train, prev, at, next, fp);
        }

        return null;
    }

    @Override
    public Connection getConnectionAt(int idx) {
        // The bounds check uses resultCount, not the array length, so slots past the filled
        // results are unreachable.
        if (idx < 0 || idx >= connections.resultCount) {
            throw new IllegalArgumentException("no such item: " + idx);
        }
        return connections.results[idx];
    }

    @Override
    public Connection getLastConnection() {
        return null;
    }

    @Override
    public Connection getFirstConnection() {
        return null;
    }

    @Override
    public boolean isExpanded(Connection conn) {
        return false;
    }

    @Override
    public String getConnectionLabel(Connection conn) {
        return null;
    }

    @Override
    public boolean hasRealtime() {
        // Returns on the first connection reporting realtime data and goes through
        // getConnectionAt, so it covers only the filled results.
        for (int i = 0; i < getSize(); i++) {
            if (getConnectionAt(i).isRealtime()) {
                return true;
            }
        }
        return false;
    }
}
