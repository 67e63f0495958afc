package app.map.util;

import androidx.lifecycle.g0_2;

/**
 * Runnable that sets the captured value on the liveData through m when run; postValueOnUiThread
 * schedules it.
 */
public final class PostValueOnUIThread implements Runnable {
    public final g0_2 first;
    public final Object second;

    @Override
    public final void run() {
        first.m(second);
    }

    public PostValueOnUIThread(g0_2 liveData, Object value) {
        this.first = liveData;
        this.second = value;
    }
}
