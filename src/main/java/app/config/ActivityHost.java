/*
 * Abstracts an activity so callers can add or remove result listeners and start activities for a
 * result.
 */
package app.config;

import android.content.Intent;

public interface ActivityHost {
    void addResultListener(ActivityResultListener listener);

    void removeResultListener(ActivityResultListener listener);

    void startActivityForResult(Intent intent, int requestCode);
}
