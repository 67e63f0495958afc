package app.dataloader;

import android.os.AsyncTask;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.LoadDataCallback;

import app.callbacks.JourneyListener;
import app.journey2.Connection;
import app.journey2.JourneyLoader;
import app.journey5.BinaryTimetableReader;

/**
 * Creates data loader tasks.
 */
public abstract class LoadTaskFactory {

    /**
     * Creates loader for detailed data of a journey.
     * @param conn timetable reader; may be null
     * @param journey connection instance
     * @param direction load direction
     * @param data object to be loaded
     * @param callback callback called when data loading is completed
     * @return the async task to be executed, or null if a suitable task cannot be created
     */
    public abstract AsyncTask<Void, Void, Boolean> createLoadTask(BinaryTimetableReader conn,
                                                                  Connection journey,
                                                                  int direction,
                                                                  JourneyLoader data,
                                                                  LoadDataCallback callback);

    /**
     * Creates a task that loads a journey from its journey handle.
     * @param handle journey handle
     * @param journeyListener listener passed to the task
     * @return the async task to be executed, or null if a suitable task cannot be created
     */
    public abstract AsyncTask<Void, Void, Boolean> createHandleTask(JourneyHandle handle,
                                                                    JourneyListener journeyListener);

    /**
     * Loads more details to a journey instance.
     * @param isFirstAttempt whether this is the first loading attempt
     * @param journey the journey to be filled with details
     * @param callback callback called after data loading
     * @return the async task to be executed, or null if a suitable task cannot be created for the journey specified
     */
    public abstract AsyncTask<Void, Void, Boolean> createJourneyTask(boolean isFirstAttempt,
                                                                     Journey journey,
                                                                     LoadDataCallback callback);
}
