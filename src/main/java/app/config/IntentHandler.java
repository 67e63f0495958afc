package app.config;

import android.content.Intent;

/**
 * Implemented by components that are given Intents to act on.
 */
public interface IntentHandler {

    /**
     * Handles the given intent.
     */
    void handleIntent(Intent journey);
}
