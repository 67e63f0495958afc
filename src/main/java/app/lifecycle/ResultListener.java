package app.lifecycle;

import android.os.Bundle;

/**
 * Receives a fragment result registered under a request key.
 */
public interface ResultListener {

    void onResult(String requestKey, Bundle result);
}
