package app.map.util;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;

import de.talnolor.utils.AppUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter($this$postEventNow, "$this$postEventNow");
        postEventNowGeneric($this$postEventNow, Unit.INSTANCE);
    }

    /**
     * Sets a new event wrapping the given value on a LiveData on the UI thread.
     *
     * @param $this$postEventNow the livedata to set the event on
     * @param newValue           the value wrapped into the event
     */
    public static final <T> void postEventNowGeneric(final MutableLiveData<ScopedValue<T>> $this$postEventNow, final T newValue) {
        Intrinsics.checkNotNullParameter($this$postEventNow, "$this$postEventNow");
        AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // A new ScopedValue is created for every call, so each post is a distinct
                        // event even when newValue repeats.
                        $this$postEventNow.setValue(new ScopedValue<>(newValue));
                    }
                });
    }

    /**
     * Sets a new event wrapping the given value on a LiveData at once; call it on the UI thread.
     */
    public static final <T> void setValue(MutableLiveData<ScopedValue<T>> $this$setValue, T newValue) {
        Intrinsics.checkNotNullParameter($this$setValue, "$this$setValue");
        $this$setValue.setValue(new ScopedValue<>(newValue));
    }

    /**
     * Posts a new event wrapping the given value on a LiveData, also from a background thread.
     */
    public static final <T> void postEvent(MutableLiveData<ScopedValue<T>> $this$postEvent, T newValue) {
        Intrinsics.checkNotNullParameter($this$postEvent, "$this$postEvent");
        $this$postEvent.postValue(new ScopedValue<>(newValue));
    }

    /**
     * Posts a new event wrapping the given value on a LiveData, also from a background thread.
     */
    public static final <T> void postEventValue(MutableLiveData<ScopedValue<T>> $this$postEventValue, T newValue) {
        Intrinsics.checkNotNullParameter($this$postEventValue, "$this$postEventValue");
        $this$postEventValue.postValue(new ScopedValue<>(newValue));
    }

    /**
     * Observes the events of a LiveData; each event reaches the observer at most once for the owner.
     */
    public static final <T> void observeEvent(LiveData<ScopedValue<T>> $this$observeEvent, LifecycleOwner owner, Observer<T> observer) {
        Intrinsics.checkNotNullParameter($this$observeEvent, "$this$observeEvent");
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        LiveDataObserving.observeEvent($this$observeEvent, owner, observer);
    }

    /**
     * Updates the value of a LiveData: at once on the UI thread, otherwise through postValue.
     */
    public static final <T> void update(MutableLiveData<T> $this$update, T newValue) {
        Intrinsics.checkNotNullParameter($this$update, "$this$update");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            $this$update.setValue(newValue);
        } else {
            $this$update.postValue(newValue);
        }
    }
}
