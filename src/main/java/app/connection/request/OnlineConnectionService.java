/*
 * Builds trip connections offline from a timetable stored in the search history. ensureSession
 * looks up a history entry for the request and keeps its relation as searchSession, and getError
 * reports whether one was found. runAction starts ConnectTask, which reads searchSession.data into
 * a PlnConnectionHolder, searches from the request time, stores the holder in options and then
 * runs its ActionRequest. onRefresh and onSearchFinished start ExtendTask, which adds about three
 * connections after the last result or before the first one. ExtendTask needs ConnectTask to have
 * filled options first; until then both of those methods return without doing anything.
 */
package app.connection.request;

import app.request.BackgroundTask;

import android.content.Context;
import android.util.Log;

import app.dataloader.CallbackRunner;
import app.dataloader.TaskDispatcher;
import app.format.ConnectionDatabase;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.RankedItem;
import app.journey5.BinaryTimetableReader;
import app.journey5.ConnectionTable;
import app.journey5.PlnConnection;
import app.journey5.PlnConnectionHolder;
import app.journey5.StopEvent;
import app.timetable.TimetableResult;

import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier.Broadcaster;
import de.talnolor.utils.AppUtils;

import history3.HistoryRegistry;
import history3.ResultItem;

import java.util.Vector;

public class OnlineConnectionService extends RequestController
{
    
    /**
     * Stays null until a history entry for the request is found; it is public and is not cleared
     * anywhere in this class.
     */
    public TimetableResult searchSession;

    /**
     * Created once per service from the given context and passed to every PlnConnectionHolder that
     * ConnectTask builds.
     */
    public final ConnectionDatabase database;

    public final TripRequest request;

    /**
     * The session lookup runs at construction, so getError and runAction can often use a result
     * that is already cached.
     */
    public OnlineConnectionService(Context context, TripRequest request)
    {
        this.database = new ConnectionDatabase(context);
        this.request = request;
        ensureSession();
    }

    @Override
    public RequestError getError()
    {
        // Looks up the session again if the first lookup found nothing, so a trip saved to history
        // after construction can still be found here.
        ensureSession();
        return new RequestError(((searchSession != null)? RequestError.ErrorCode.NONE :
                RequestError.ErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE), null);
    }

    @Override
    public void onStart()
    {
        // Each callback posts a CallbackRunner, built from a new Broadcaster and the count 1, to
        // the UI thread.
        final Broadcaster broadcaster = new Broadcaster();

        final CallbackRunner runner = new CallbackRunner(broadcaster, 1);
        AppUtils.runOnUiThread(runner);
    }

    @Override
    public void onConnectionSelected(final Connection connection)
    {
        final Broadcaster broadcaster = new Broadcaster();

        final CallbackRunner runner = new CallbackRunner(broadcaster, 1);
        AppUtils.runOnUiThread(runner);
    }

    @Override
    public void onConnectionChanged(final Connection connection, final DateTime dateTime)
    {
        final Broadcaster broadcaster = new Broadcaster();

        final CallbackRunner runner = new CallbackRunner(broadcaster, 1);
        AppUtils.runOnUiThread(runner);
    }

    @Override
    public void onResultSelected(final Connection connection, final DateTime unused,
            final RankedItem item)
    {
        Log.e("NotYetImplemented",
                "refreshConnection(Connection, MyCalendar, DataView) not yet implemented for this "
                        + "ConnectionRequestService-implementation! "
                        + "Instead executing refreshConnection(Connection, MyCalendar).");
        onConnectionChanged(connection, null);
    }

    @Override
    public void onRefresh()
    {
        // options is set only in ConnectTask.onResult, so a refresh before the first search
        // finishes does nothing.
        if (options == null)
            return;

        // true makes ExtendTask add connections after the last result.
        getCache().start(new ExtendTask(true));
    }

    @Override
    public void onSearchFinished()
    {
        if (options == null)
            return;

        // false makes ExtendTask add connections before the first result.
        getCache().start(new ExtendTask(false));
    }

    @Override
    public void onCancel()
    {
        throw new UnsupportedOperationException("Search first connection not implemented.");
    }

    @Override
    public void onReset()
    {
        throw new UnsupportedOperationException("Search last connection not implemented.");
    }

    @Override
    public void runAction()
    {
        // getError calls ensureSession, so this check also makes the last lookup attempt before
        // ConnectTask reads searchSession.data.
        if (getError().isError()) {
            TaskDispatcher.dispatch(new ActionRequest(), new RequestError(
                    RequestError.ErrorCode.P2W_FAILED, null));
        }
        else {
            // searchSession is non-null on this path, and ConnectTask.doInBackground dereferences
            // it without a check.
            getCache().start(new ConnectTask());
        }
    }

    @Override
    public void scrollTo(Connection connection , int dayShift, boolean back, int time)
    {
        throw new UnsupportedOperationException("PartialSearch not implemented.");
    }

    /**
     * Runs the lookup at most once it succeeds: a non-null searchSession returns at once. A null
     * request or a missing history entry leaves it null.
     */
    public final void ensureSession() {
        if (searchSession != null)
            return;

        final ResultItem itemHistory = (request != null) ? HistoryRegistry.findTrip(request) : null;
        searchSession = (itemHistory != null) ? itemHistory.getRelation() : null;
    }

    /**
     * Runs the first search in the background and hands the built holder to options for later
     * ExtendTask runs.
     */
    public class ConnectTask extends BackgroundTask
    {

        /**
         * Receives the result: runAction on success, or onResult with a P2W_FAILED error on
         * failure.
         */
        public ActionRequest baseTask;
        
        public ConnectTask()
        {
            baseTask = new ActionRequest();
        }

        @Override
        public void onStart()
        {
            baseTask.onActionCancelled(baseTask.action);
        }

        @Override
        public Object doInBackground() throws Exception
        {
            final BinaryTimetableReader reader = new BinaryTimetableReader(searchSession.data);
            reader.ignoreChecksum = true;

            final PlnConnectionHolder holder = new PlnConnectionHolder(
                    OnlineConnectionService.this.request, reader, true, OnlineConnectionService.this.database);
            final DateTime date = OnlineConnectionService.this.request.requestTime;
            // The first results are searched from the request's own requestTime and not from the
            // current time.
            holder.connections.searchFrom(date);
            return holder;
        }

        @Override
        public void onResult(Object result)
        {
            // options is assigned in onResult, before runAction is called. ExtendTask reads
            // options and casts it to PlnConnectionHolder, so that is the only type it may hold.
            options = (PlnConnectionHolder) result;
            baseTask.runAction();
        }

        @Override
        public void onError(Exception exception)
        {
            // Reports the same error code that runAction dispatches when no session exists, so
            // both failures look the same to listeners.
            baseTask.onResult(new RequestError(RequestError.ErrorCode.P2W_FAILED, null));
        }
    }

    /**
     * Adds connections to the holder kept in options: after the last result when later is true,
     * before the first result otherwise. The work is done on the same ConnectionTable under its
     * lock.
     */
    public class ExtendTask extends BackgroundTask
    {

        public boolean later;

        /**
         * A ScrollRequest built with the same direction flag; it is run once the background work
         * returns.
         */
        public ActionRequest connectTask;
        
        public ExtendTask(boolean later)
        {
            this.later = later;
            connectTask = new ScrollRequest(this.later);
        }
        
        @Override
        public void onStart()
        {
            connectTask.onActionCancelled(connectTask.action);
        }

        @Override
        public Object doInBackground()
        {
            // The cast relies on options being set only by ConnectTask.onResult.
            PlnConnectionHolder holder = (PlnConnectionHolder) options;
            
            if (later) {
                ConnectionTable connections = holder.connections;
                synchronized (connections) {
                    // With no results there is no reference time, so the table is left unchanged.
                    if (connections.resultCount != 0) {
        
                        // reference time taken from the last result
                        DateTime cal = (connections.forward) ? DateTime.fromHourMinute(
                                connections.results[connections.resultCount - 1].getNotice()
                                        .toDayCount(),
                                ((StopEvent) connections.results[connections.resultCount - 1].getDepartureStop()).departureTime)
                                : DateTime.fromHourMinute(
                                        connections.results[connections.resultCount - 1].getNotice()
                                                .toDayCount(),
                                        ((StopEvent) connections.results[connections.resultCount - 1].getArrivalStop()).arrivalTime);
        
                        // mins is an hhmm value, not minutes since midnight, which is why times
                        // below are compared and wrapped with 2400.
                        int mins = cal.getHhmm();
                        int days = cal.toDayCount();
        
                        // find the next time after cal itself
        
                        int index = 0;
                        // Forward tables index by departure time and backward tables by arrival
                        // time. The scan takes the first entry whose time is later than the
                        // reference, so it relies on the entries being in time order.
                        if (connections.forward) {
                            index = -1;
                            for (int i = 0; i < connections.entryCount; i++) {
                                if (((StopEvent) connections.entries[i].getDepartureStop()).departureTime > mins) {
                                    index = i;
                                    break;
                                }
                            }
                        } else {
                            index = -1;
                            for (int i = 0; i < connections.entryCount; i++) {
                                // arrival times may run into following days, so only the time of day is compared
                                if (((StopEvent) connections.entries[i].getArrivalStop()).arrivalTime % 2400 > mins) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        // No later entry today, so the search wraps to the first entry of the next
                        // day. For example, a reference of 2350 with no entry after it becomes
                        // index 0 on days + 1.
                        if (index == -1) {
                            days++;
                            index = 0;
                        }
        
                        mins = (connections.forward) ? ((StopEvent) connections.entries[index].getDepartureStop()).departureTime
                                : ((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime % 2400;
        
                        // ncal is the candidate time. The loop below stops once it is more than
                        // 1440 * 2 minutes, two days by getMinutes, past cal.
                        DateTime ncal = DateTime.fromHourMinute(days, mins);
        
                        Vector result = new Vector();
        
                        // ldays and lmins hold the previous candidate. The loop keeps going while
                        // the new candidate has the same day and time, so connections sharing a
                        // departure minute are all taken even after three results.
                        int ldays = -1;
                        int lmins = -1;
                        // hasBit checks whether the entry runs on this day, counted as an offset
                        // from the table's startTime; entries that do not run that day are
                        // skipped. Either stop rule, three results or two days, ends the loop
                        // unless the tie rule holds.
                        if (connections.forward)
                            while (result.size() < 3 && ncal.getMinutes() <= cal.getMinutes() + 1440 * 2
                                    || ldays == days && lmins == mins) {
        
                                // add connection to vector
                                if (connections.reader.hasBit(connections.entries[index].index, days - connections.startTime)) {
                                    PlnConnection newConnection =
                                            new PlnConnection(connections.reader,
                                                    connections.entries[index].index, connections.callback);
                                    // The absolute day is recorded on the connection so it shows
                                    // the day it was found for.
                                    newConnection.setSelectedIndex(days);
                                    result.addElement(newConnection);
                                }
        
                                // set next index and corresponding days and mins
                                index++;
                                ldays = days;
                                lmins = mins;
                                // Moving past the last entry wraps to the first entry of the next
                                // day.
                                if (index == connections.entryCount) {
                                    index = 0;
                                    days++;
                                }
                                mins = ((StopEvent) connections.entries[index].getDepartureStop()).departureTime;
        
                                ncal = DateTime.fromHourMinute(days, mins);
                            }
                        else
                            while (result.size() < 3 && ncal.getMinutes() <= cal.getMinutes() + 1440 * 2
                                    || ldays == days && lmins == mins) {
        
                                // add connection to vector
                                
                                if (connections.reader.hasBit(connections.entries[index].index, (days
                                        - (((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime / 2400)) - connections.startTime)) {
                                    // Arrival times can be 2400 or more when a trip ends after
                                    // midnight. The service day is therefore days minus
                                    // arrivalTime / 2400. For example, arrivalTime 2530 on days 10
                                    // gives service day 9, and 2530 % 2400 = 130 is the time of
                                    // day used for ordering.
                                    PlnConnection newConnection =
                                            new PlnConnection(connections.reader,
                                                    connections.entries[index].index, connections.callback);
                                    newConnection.setSelectedIndex((days
                                            - (((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime / 2400)));
                                    result.addElement(newConnection);
                                }
        
                                // set next index and corresponding days and mins
                                index++;
                                ldays = days;
                                lmins = mins;
                                if (index == connections.entryCount) {
                                    index = 0;
                                    days++;
                                }
                                mins = ((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime % 2400;
        
                                ncal = DateTime.fromHourMinute(days, mins);
                            }
        
                        // When nothing was found, the old results array is left untouched.
                        if (result.size() != 0) {
        
                            // add last results to holder and set connections
                            for (int i = 0; i < connections.results.length; i++) {
                                // Each old result is inserted at position i, so the old results
                                // keep their order at the front and the new later connections
                                // follow them.
                                result.insertElementAt(connections.results[i], i);
                            }
                            
                            // The results array is replaced, not grown, and resultCount is reset
                            // to its new length.
                            connections.results = new PlnConnection[result.size()];
                            result.copyInto(connections.results);
                            connections.resultCount = connections.results.length;
                        }
                    }
                }
            }
            else {
                ConnectionTable connections = holder.connections;
                synchronized (connections) {
                    if (connections.resultCount != 0) {

                    // reference time taken from the first result
                    DateTime cal = (connections.forward) ? DateTime.fromHourMinute(
                            connections.results[0].getNotice().toDayCount(),
                            ((StopEvent) connections.results[0].getDepartureStop()).departureTime)
                            : DateTime.fromHourMinute(
                                    connections.results[0].getNotice().toDayCount(),
                                    ((StopEvent) connections.results[0].getArrivalStop()).arrivalTime);

                    // Here the reference is the first result, and the search runs backwards from
                    // it.
                    int mins = cal.getHhmm();
                    int days = cal.toDayCount();

                    // find the last time before cal itself
                    int index = 0;
                    // The scan runs from the end and takes the last entry earlier than the
                    // reference time. If none is found, index stays at entryCount.
                    if (connections.forward) {
                        index = connections.entryCount;
                        for (int i = connections.entryCount - 1; i >= 0; i--) {
                            if (((StopEvent) connections.entries[i].getDepartureStop()).departureTime < mins) {
                                index = i;
                                break;
                            }
                        }

                        // No earlier entry today, so the search moves to the last entry of the
                        // previous day. For example, a reference of 0010 with no earlier entry
                        // becomes entryCount - 1 on days - 1.
                        if (index == connections.entryCount) {
                            days--;
                            index = connections.entryCount - 1;
                        }
                        mins = ((StopEvent) connections.entries[index].getDepartureStop()).departureTime;
                    } else {
                        index = connections.entryCount;
                        for (int i = connections.entryCount - 1; i >= 0; i--)
                            // arrival times may run into following days, so only the time of day is compared
                            if (((StopEvent) connections.entries[i].getArrivalStop()).arrivalTime % 2400 < mins) {
                                index = i;
                                break;
                            }

                        if (index == connections.entryCount) {
                            days--;
                            index = connections.entryCount - 1;
                        }
                        mins = ((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime % 2400;
                    }

                    // The backward loops stop once the candidate is more than two days, 1440 * 2
                    // minutes, before cal, or after three results, unless the next candidate ties
                    // on day and time.
                    DateTime ncal = DateTime.fromHourMinute(days, mins);

                    Vector result = new Vector();

                    int ldays = -1;
                    int lmins = -1;
                    if (connections.forward)
                        while (result.size() < 3 && ncal.getMinutes() >= cal.getMinutes() - 1440 * 2
                                || ldays == days && lmins == mins) {

                            // add connection to vector
                            if (connections.reader.hasBit(connections.entries[index].index, days - connections.startTime)) {
                                PlnConnection newConnection =
                                        new PlnConnection(connections.reader,
                                                connections.entries[index].index, connections.callback);
                                newConnection.setSelectedIndex(days);
                                // Inserting at the front keeps result in ascending time order
                                // while walking backwards.
                                result.insertElementAt(newConnection, 0);
                            }

                            // set next index and corresponding days and mins
                            ldays = days;
                            lmins = mins;
                            // Stepping back past index 0 wraps to the last entry of the previous
                            // day.
                            index--;
                            if (index == -1) {
                                index = connections.entryCount - 1;
                                days--;
                            }
                            mins = ((StopEvent) connections.entries[index].getDepartureStop()).departureTime;

                            ncal = DateTime.fromHourMinute(days, mins);
                        }
                    else
                        while (result.size() < 3 && ncal.getMinutes() >= cal.getMinutes() - 1440 * 2
                                || ldays == days && lmins == mins) {

                            // add connection to vector
                            if (connections.reader.hasBit(connections.entries[index].index,
                                    (days - (((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime / 2400)) - connections.startTime)) {
                                PlnConnection newConnection =
                                        new PlnConnection(connections.reader,
                                                connections.entries[index].index, connections.callback);
                                newConnection.setSelectedIndex((days
                                        - (((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime / 2400)));
                                result.insertElementAt(newConnection, 0);
                            }

                            // set next index and corresponding days and mins
                            ldays = days;
                            lmins = mins;
                            index--;
                            if (index == -1) {
                                index = connections.entryCount - 1;
                                days--;
                            }
                            mins = ((StopEvent) connections.entries[index].getArrivalStop()).arrivalTime % 2400;

                            ncal = DateTime.fromHourMinute(days, mins);
                        }

                    // The old results are appended after the new earlier ones, so the array stays
                    // in time order.
                    if (result.size() != 0) {

                        // add last results to holder and set connections
                        for (int i = 0; i < connections.results.length; i++) {
                            result.addElement(connections.results[i]);
                        }
                        connections.results = new PlnConnection[result.size()];
                        result.copyInto(connections.results);
                        connections.resultCount = connections.results.length;
                    }
                    }
                }
            }

            // The same holder is returned; its ConnectionTable has been changed in place.
            return holder;
        }

        @Override
        public void onResult(Object result)
        {
            // Runs the ScrollRequest after the table has been extended, in whichever direction was
            // chosen.
            connectTask.runAction();
        }
    }
    
}
