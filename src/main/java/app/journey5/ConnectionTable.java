/*
 * Builds an array of connections from the reader, possibly leaving out one index named in the
 * extended header, and answers searches by walking that array in a cycle, one day at a time.
 * Forward tables (modes other than 3 and 4) are walked by departure time. Backward tables are
 * sorted by arrival time of day and walked in reverse. fillConnections stores its answer in
 * results and resultCount, and it is synchronized so two searches cannot interleave those writes.
 * minTime and maxTime give the earliest and latest dated times that the service bits allow.
 */
package app.journey5;

import java.util.Vector;

import app.format.ConnectionDatabase;

import app.journey2.DateTime;

public final class ConnectionTable {
    public final ConnectionDatabase callback;
    public int endTime;
    public int entryCount;
    public PlnConnection[] entries;
    public boolean extended = false;
    /**
     * Set to false in the constructor for modes 3 and 4.
     */
    public boolean forward = true;
    public int mode = 0;
    public BinaryTimetableReader reader;
    public PlnConnection[] results;
    /**
     * Stays -1 until fillConnections first runs.
     */
    public int resultCount = -1;
    public int startTime;

    public ConnectionTable(BinaryTimetableReader binaryTimetableReader, int mode, ConnectionDatabase connectionDatabase) {
        this.mode = mode;
        this.reader = binaryTimetableReader;
        this.startTime = binaryTimetableReader.getStartDay();
        this.endTime = binaryTimetableReader.getEndDay();
        this.entryCount = binaryTimetableReader.readUnsignedShort(30);
        this.callback = connectionDatabase;
        // Bit 1 of the flag int at offset 66 raises the search limit from 3 results to 50.
        if ((binaryTimetableReader.readInt(66) & 2) == 2) {
            this.extended = true;
        }
        int readInt = binaryTimetableReader.readInt(70);
        int skippedIndex;
        // The skipped index comes from header byte 30 when the header has at least 32 bytes; 65535
        // or a value out of range means no index is skipped.
        if (readInt == 0 || binaryTimetableReader.readInt(readInt + 0) < 32
                || (skippedIndex = binaryTimetableReader.readUnsignedShort(readInt + 30)) == 65535
                || skippedIndex >= this.entryCount) {
            skippedIndex = -1;
        }
        // the connection at this index is left out of the table
        if (skippedIndex != -1) {
            new PlnConnection(this.reader, skippedIndex, this.callback);
            this.entryCount--;
        }
        this.entries = new PlnConnection[this.entryCount];
        int position = 0;
        int index = 0;
        while (position < this.entryCount) {
            // Entries keep the reader's index order with the skipped index left out. Example: with
            // 5 connections and index 2 skipped, the entries hold 0, 1, 3, 4.
            if (index == skippedIndex) {
                index++;
            }
            this.entries[position] = new PlnConnection(this.reader, index, this.callback);
            position++;
            index++;
        }
        if (this.mode == 3 || this.mode == 4) {
            this.forward = false;
        }
        if (!this.forward) {
            // sort by arrival time of day, stopping once a pass makes no swap
            for (int pass = 0; pass < this.entryCount - 1; pass++) {
                boolean sorted = true;
                for (int k = 0; k < this.entryCount - 1 - pass; k++) {
                    // Arrival times are hhmm values that may pass 2400 into the next day, so the
                    // modulo compares only the time of day. Example: 2530 sorts as 0130, ahead of
                    // 0900.
                    if (((StopEvent) this.entries[k].getArrivalStop()).arrivalTime % 2400 > ((StopEvent) this.entries[k + 1].getArrivalStop()).arrivalTime % 2400) {
                        PlnConnection plnConnection = this.entries[k];
                        this.entries[k] = this.entries[k + 1];
                        this.entries[k + 1] = plnConnection;
                        sorted = false;
                    }
                }
                if (sorted) {
                    // Returning here ends the constructor, which is fine because sorting is its
                    // last step.
                    return;
                }
            }
        }
    }

    public DateTime minTime() {
        long millis = 0L;
        for (int i = 0; i < this.entries.length; i++) {
            int day;
            // Finds the first day offset whose service bit is set, stopping at endTime - startTime
            // if none is set. The earliest result over all entries is returned, or millis 0 when
            // there are no entries.
            for (day = 0; !this.reader.hasBit(this.entries[i].index, day) && day < this.endTime - this.startTime; day++) {
            }
            DateTime fromHourMinute;
            if (this.forward) {
                fromHourMinute = DateTime.fromHourMinute(this.startTime + day, ((StopEvent) this.entries[i].getDepartureStop()).departureTime);
            } else {
                fromHourMinute = DateTime.fromHourMinute(this.startTime + day, ((StopEvent) this.entries[i].getArrivalStop()).arrivalTime);
            }
            if (millis == 0L || fromHourMinute.getMillis() < millis) {
                millis = fromHourMinute.getMillis();
            }
        }
        DateTime dateTime = new DateTime();
        dateTime.setMillis(millis);
        return dateTime;
    }

    public DateTime maxTime() {
        long millis = 0L;
        for (int i = 0; i < this.entries.length; i++) {
            int day;
            // Counts down from the last day offset to the latest set bit, stopping at 0.
            for (day = this.endTime - this.startTime; !this.reader.hasBit(this.entries[i].index, day) && day != 0; day--) {
            }
            DateTime fromHourMinute;
            if (this.forward) {
                fromHourMinute = DateTime.fromHourMinute(this.startTime + day, ((StopEvent) this.entries[i].getDepartureStop()).departureTime);
            } else {
                fromHourMinute = DateTime.fromHourMinute(this.startTime + day, ((StopEvent) this.entries[i].getArrivalStop()).arrivalTime);
            }
            if (fromHourMinute.getMillis() > millis) {
                millis = fromHourMinute.getMillis();
            }
        }
        DateTime dateTime = new DateTime();
        dateTime.setMillis(millis);
        return dateTime;
    }

    public boolean searchFrom(DateTime dateTime) {
        int maxCount = this.extended ? 50 : 3;
        if (this.forward) {
            return fillConnections(dateTime, null, maxCount);
        }
        return fillConnections(null, dateTime, maxCount);
    }

    public final synchronized boolean fillConnections(DateTime dateTime, DateTime dateTime2, int maxCount) {
        if (this.entryCount == 0) {
            this.results = new PlnConnection[0];
            this.resultCount = 0;
            return false;
        }
        DateTime bound;
        DateTime reference;
        // Modes 1 and 3 ignore the given times: they search the table's whole range and remove the
        // count limit.
        if (this.mode != 3 && this.mode != 1) {
            bound = dateTime;
            reference = dateTime2;
        } else {
            bound = minTime();
            reference = maxTime();
            maxCount = -1;
        }
        DateTime first = bound != null ? bound : new DateTime();
        DateTime last = reference != null ? reference : new DateTime();
        // A forward search uses the earlier time as the reference and the later one as the bound,
        // each defaulting to a new DateTime when null. A backward search keeps the original
        // arguments, so its bound may stay null.
        if (this.forward) {
            reference = first;
            bound = last;
        }
        int hhmm = reference.getHhmm();
        int day = reference.toDayCount();
        int time;
        int index;
        if (this.forward) {
            // Start at the first entry that departs at or after the reference time; if there is
            // none, wrap to entry 0 on the next day.
            index = 0;
            while (true) {
                if (index >= this.entryCount) {
                    index = -1;
                    break;
                }
                if (((StopEvent) this.entries[index].getDepartureStop()).departureTime >= hhmm) {
                    break;
                }
                index++;
            }
            if (index == -1) {
                day++;
                index = 0;
            }
            time = ((StopEvent) this.entries[index].getDepartureStop()).departureTime;
        } else {
            // Start at the last entry whose arrival time of day is at or before the reference; if
            // there is none, take the last entry on the previous day.
            index = this.entryCount;
            for (int k = index - 1; k >= 0; k--) {
                if (((StopEvent) this.entries[k].getArrivalStop()).arrivalTime % 2400 <= hhmm) {
                    index = k;
                    break;
                }
            }
            if (index == this.entryCount) {
                day--;
                index = this.entryCount - 1;
            }
            time = ((StopEvent) this.entries[index].getArrivalStop()).arrivalTime % 2400;
        }
        DateTime fromHourMinute = DateTime.fromHourMinute(day, time);
        Vector<PlnConnection> vector = new Vector<>();
        if (this.forward) {
            int previousTime = -1;
            int previousDay = -1;
            // Keep collecting until maxCount is reached (no limit when it is negative) while the
            // next time is within two days (2880 minutes) of the reference or not past the bound.
            // The last clause holds when the step stayed on the same day and time, so entries with
            // equal times are not cut off.
            while ((maxCount < 0 || vector.size() < maxCount)
                    && (fromHourMinute.getMinutes() <= reference.getMinutes() + 2880 || bound != null && fromHourMinute.getMinutes() <= bound.getMinutes() || previousDay == day && previousTime == time)) {
                // Service bits are indexed by the day offset from startTime.
                if (this.reader.hasBit(this.entries[index].index, day - this.startTime)) {
                    PlnConnection connection = new PlnConnection(this.reader, this.entries[index].index, this.callback);
                    connection.setSelectedIndex(day);
                    vector.addElement(connection);
                }
                index++;
                int nextDay;
                if (index == this.entryCount) {
                    nextDay = day + 1;
                    index = 0;
                } else {
                    nextDay = day;
                }
                int nextTime = ((StopEvent) this.entries[index].getDepartureStop()).departureTime;
                fromHourMinute = DateTime.fromHourMinute(nextDay, nextTime);
                previousDay = day;
                day = nextDay;
                previousTime = time;
                time = nextTime;
            }
        } else {
            int previousDay = -1;
            int previousTime = -1;
            // Because && binds tighter than ||, the count limit applies only together with the
            // two-day clause; the bound clause and the equal-time clause keep the loop going on
            // their own.
            while (vector.size() < maxCount && fromHourMinute.getMinutes() >= reference.getMinutes() - 2880
                    || bound != null && fromHourMinute.getMinutes() >= bound.getMinutes()
                    || previousDay == day && previousTime == time) {
                // An arrival of 2400 or more belongs to a journey that began on an earlier day, so
                // whole days are subtracted. Example: an arrival at 2615 on day d is checked
                // against service day d - 1.
                int dayOffset = ((StopEvent) this.entries[index].getArrivalStop()).arrivalTime / 2400;
                int connectionDay = day - dayOffset;
                if (this.reader.hasBit(this.entries[index].index, connectionDay - this.startTime)) {
                    PlnConnection connection = new PlnConnection(this.reader, this.entries[index].index, this.callback);
                    connection.setSelectedIndex(connectionDay);
                    // Inserting at the front keeps the results in ascending time order while the
                    // walk goes backward.
                    vector.insertElementAt(connection, 0);
                }
                int nextDay;
                if (--index == -1) {
                    index = this.entryCount - 1;
                    nextDay = day - 1;
                } else {
                    nextDay = day;
                }
                int nextTime = ((StopEvent) this.entries[index].getArrivalStop()).arrivalTime % 2400;
                fromHourMinute = DateTime.fromHourMinute(nextDay, nextTime);
                previousTime = time;
                time = nextTime;
                previousDay = day;
                day = nextDay;
            }
        }
        this.results = new PlnConnection[vector.size()];
        vector.copyInto(this.results);
        this.resultCount = this.results.length;
        // True when at least one connection was found.
        return vector.size() != 0;
    }
}
