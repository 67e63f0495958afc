/*
 * Contract for loading journey data through a task factory and callback, reporting whether loading
 * is underway and holding the resulting JourneyResult.
 */
package app.journey2;

import app.dataloader.LoadTaskFactory;
import de.talnolor.data.callbacks.LoadDataCallback;

public interface JourneyLoader {
    void loadData(LoadTaskFactory asyncLoadTaskFactory, LoadDataCallback asyncHandler);

    boolean isLoading();

    JourneyResult getResult();
    void setResult(final JourneyResult result);
}
