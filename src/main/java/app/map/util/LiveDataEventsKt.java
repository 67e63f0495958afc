package app.map.util;

import androidx.lifecycle.MutableLiveData;
import app.databinding.ScopedValue;

import de.talnolor.utils.AppUtils;

import kotlin.Unit;

import app.util2.LocationParser;

public final class LiveDataEventsKt {

    /**
     * Sets a new value on a liveData on the UI thread.
     *
     * @param liveData the liveData to change
     * @param newValue the new value to set
     */
    public static final void postValueOnUiThread(MutableLiveData liveData, Object newValue) {
        // The value is captured now and set later on the UI thread.
        AppUtils.runOnUiThread(new PostValueOnUIThread(liveData, newValue));
    }

    /**
     * Shorthand for events that carry no payload: the event wraps Unit.INSTANCE.
     */
    public static final void postEventNow(MutableLiveData<ScopedValue<Unit>> $this$postEventNow) {
        LocationParser.checkParameterNotNull($this$postEventNow, "$this$postEventNow");
        postEventNowGeneric($this$postEventNow, Unit.INSTANCE);
    }

    /**
     * Sets a new event wrapping the given value on a LiveData on the UI thread.
     *
     * @param $this$postEventNow the livedata to set the event on
     * @param newValue           the value wrapped into the event
     */
    public static final <T> void postEventNowGeneric(final MutableLiveData<ScopedValue<T>> $this$postEventNow, final T newValue) {
        LocationParser.checkParameterNotNull($this$postEventNow, "$this$postEventNow");
        AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // A new ScopedValue is created for every call, so each post is a distinct
                        // event even when newValue repeats.
                        $this$postEventNow.setValue(new ScopedValue<>(newValue));
                    }
                });
    }
}
