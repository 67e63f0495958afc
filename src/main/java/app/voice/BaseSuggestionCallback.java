package app.voice;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import app.config.ActivityHost;
import app.config.ActivityResultListener;

import java.util.ArrayList;

/**
 * Receives the result of the voice recognition started with request code 9022 and passes the best
 * match on. It unregisters itself from the host once its result has arrived.
 */
public abstract class BaseSuggestionCallback implements ActivityResultListener {
    public final ActivityHost host;

    public BaseSuggestionCallback(ActivityHost host) {
        this.host = host;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 9022) {
            return;
        }
        host.removeResultListener(this);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The recognizer lists its matches best first.
        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches != null && !matches.isEmpty()) {
            onSuggestionPicked(matches.get(0));
        }
    }

    /**
     * @param suggestion the recognized text
     */
    public abstract void onSuggestionPicked(String suggestion);
}
