package app.config;

import android.content.Intent;

/**
 * Implemented by objects that receive activity results, as described below.
 */
public interface ActivityResultListener {

    /**
     * Handles generic result events
     * e.g. after calling startActivityForResult.
     *
     * @param requestCode  the request code of the called Activity
     * @param resultCode   the result code returned from the Activity
     * @param data results returned from the Activity
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
