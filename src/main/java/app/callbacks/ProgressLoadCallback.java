/*
 * A data-loading callback that also reports loading progress as a long value.
 */
package app.callbacks;

import de.talnolor.data.callbacks.LoadDataCallback;

public interface ProgressLoadCallback extends LoadDataCallback {

    void onProgress(long progress);
}
