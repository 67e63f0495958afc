/*
 * Picks the AsyncTask that loads journey data by checking the runtime types of the connection, the
 * target loader and the journey, and returns null whenever no task type matches. A lazily created
 * shared instance keeps the Context it was first built with and passes it to every task it
 * creates.
 */
package app.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.LoadDataCallback;

import app.callbacks.JourneyListener;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneyLoader;
import app.journey3.TalnolorConnection;
import app.journey3.HciJourney;
import app.journey5.BinaryTimetableReader;
import app.journey5.PlnConnection;
import app.journey5.TrainJourney;
import dallavel.GisLoadTask;
import dallavel.RouteLoadTask;
import hci.JourneyDetailsLoader;
import hci.LoadDataTask;
import brirovex.OfflineDataSource;

public class DefaultLoadTaskFactory extends LoadTaskFactory {

    /**
     * Shared instance, set by the first getInstance call and kept from then on, together with the
     * Context given to that call.
     */
    public static DefaultLoadTaskFactory instance;
    public Context context;

    public DefaultLoadTaskFactory(final Context context) {
        this.context = context;
    }

    /**
     * Creates the instance only on the first call, so a Context passed on any later call is
     * ignored.
     */
    public static DefaultLoadTaskFactory getInstance(final Context context) {
        if (instance == null) {
            instance = new DefaultLoadTaskFactory(context);
        }
        return instance;
    }

    @Override
    public AsyncTask<Void, Void, Boolean> createLoadTask(BinaryTimetableReader data,
                                                         Connection journey,
                                                         int direction,
                                                         JourneyLoader handler,
                                                         LoadDataCallback callback) {
        // TalnolorConnection is checked first and needs no timetable reader, while PlnConnection
        // tasks are built only when a reader is given.
        if (journey instanceof TalnolorConnection) {
            return new LoadDataTask(context, journey, direction, handler, callback);
        }
        if (journey instanceof PlnConnection && data != null) {
            // With a PlnConnection and a reader, the loader's type picks the task: a GisSection
            // gets a GisLoadTask, the only task here that receives the reader, and a Journey gets
            // a RouteLoadTask. GisSection is tested first, so a loader that is both gets the GIS
            // task.
            if (handler instanceof GisSection) {
                return new GisLoadTask(context, data, journey, direction, handler, callback);
            }
            if (handler instanceof Journey) {
                return new RouteLoadTask(context, journey, direction, handler, callback);
            }
        }
        // Reached for other connection types, for a PlnConnection with a null reader, or for a
        // loader that is neither GisSection nor Journey.
        return null;
    }

    @Override
    public AsyncTask<Void, Void, Boolean> createHandleTask(JourneyHandle handle, JourneyListener journeyListener) {
        return new JourneyDetailsLoader(context, handle, journeyListener);
    }

    @Override
    public AsyncTask<Void, Void, Boolean> createJourneyTask(final boolean isFirstAttempt,
                                                            Journey journey,
                                                            LoadDataCallback callback) {
        // isFirstAttempt is not consulted; only these three journey types get a task, and any
        // other type yields null.
        boolean loader = (journey instanceof HciJourney) || (journey instanceof TrainJourney) || (journey instanceof OfflineDataSource);
        return loader ? new hci.JourneyLoader(context, journey, callback) : null;
    }
}
