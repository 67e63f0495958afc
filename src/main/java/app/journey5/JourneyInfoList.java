/*
 * Runs a connection search when constructed and exposes its results as a list of journeys. It
 * builds a JourneyInfo view over a result whenever one is requested.
 */
package app.journey5;

import app.format.ConnectionDatabase;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.Message2;
import app.journey2.SectionList;
import app.search.LocationItem;
import de.talnolor.data.request.RequestError;

public class JourneyInfoList implements SectionList {

    public LocationItem request;

    public ConnectionTable sequence;

    public BinaryTimetableReader context;

    public JourneyInfoList(LocationItem request, BinaryTimetableReader context, ConnectionDatabase database) {
        this.request = request;
        this.context = context;
        // A compact request builds the table with 2 instead of 4, and isLoaded reports this same
        // compact flag.
        if(request.compact) {
            this.sequence = new ConnectionTable(context, 2, database);
        } else {
            this.sequence = new ConnectionTable(context, 4, database);
        }
        // The search runs once, here in the constructor, so results and resultCount are ready
        // before any get or size call.
        this.sequence.searchFrom(this.request.requestTime);
    }

    @Override
    public JourneyWithStops get(int i) {
        // Valid for indexes 0 to size() - 1. Each call wraps results[i] in a fresh JourneyInfo, so
        // two calls with the same index give distinct objects.
        return new JourneyInfo(this.sequence.reader, this.sequence.results[i]);
    }

    @Override
    public boolean isLoaded() {
        return this.request.compact;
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
    public DateTime getLocations() {
        return DateTime.fromDays(context.readUnsignedShort(44));
    }

    @Override
    public LocationItem getFilter() {
        return request;
    }

    @Override
    public int size() {
        return sequence.resultCount;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public RequestError getRequest() {
        return null;
    }

}
