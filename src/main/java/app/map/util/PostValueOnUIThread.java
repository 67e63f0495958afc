/*
 * Runnable that sets the stored value on the stored LiveData when run; setValue must run on the
 * main thread, so this has to be run there.
 */
package app.map.util;

import androidx.lifecycle.MutableLiveData;
public final class PostValueOnUIThread implements Runnable {
    public final MutableLiveData first;
    public final Object second;

    @Override
    public final void run() {
        first.setValue(second);
    }

    public PostValueOnUIThread(MutableLiveData liveData, Object value) {
        this.first = liveData;
        this.second = value;
    }
}
