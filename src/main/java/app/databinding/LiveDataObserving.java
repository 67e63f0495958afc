package app.databinding;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Hilfsfunktionen zum Beobachten und Setzen von Ereignissen, die als {@link ScopedValue} in
 * LiveData liegen.
 */
public final class LiveDataObserving {

    private LiveDataObserving() {
    }

    /**
     * Beobachtet Ereignisse und liefert jeden Wert für den gegebenen Scope höchstens einmal aus.
     * Ohne Scope gilt der Klassenname des LifecycleOwners als Scope.
     */
    public static <T> void observe(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, final String scope, final Observer<T> observer) {
        final String key = scope != null ? scope : owner.getClass().getName();
        liveData.observe(owner, new Observer<ScopedValue<T>>() {

            @Override
            public void onChanged(ScopedValue<T> event) {
                // A null event and an event already claimed for this scope are both skipped.
                T value = event != null ? event.claim(key) : null;
                if (value != null) {
                    observer.onChanged(value);
                }
            }
        });
    }

    /** Wie {@link #observe(LiveData, LifecycleOwner, String, Observer)} mit dem Standard-Scope. */
    public static <T> void observe(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, Observer<T> observer) {
        observe(liveData, owner, null, observer);
    }

    public static <T> void observeEvent(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, String scope, Observer<T> observer) {
        observe(liveData, owner, scope, observer);
    }

    public static <T> void observeEvent(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, Observer<T> observer) {
        observe(liveData, owner, null, observer);
    }

    public static <T> void observeValue(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, String scope, Observer<T> observer) {
        observe(liveData, owner, scope, observer);
    }

    public static <T> void observeValue(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, Observer<T> observer) {
        observe(liveData, owner, null, observer);
    }

    public static <T> void observeSafely(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, String scope, Observer<T> observer) {
        observe(liveData, owner, scope, observer);
    }

    public static <T> void observeWithDefault(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, String scope, Observer<T> observer) {
        observe(liveData, owner, scope, observer);
    }

    /**
     * Beobachtet Ereignisse ohne sie für einen Scope zu beanspruchen: jeder Beobachter erhält
     * jeden Wert, der nicht null ist.
     */
    public static <T> void a(LiveData<ScopedValue<T>> liveData, LifecycleOwner owner, final Observer<T> observer) {
        liveData.observe(owner, new Observer<ScopedValue<T>>() {

            @Override
            public void onChanged(ScopedValue<T> event) {
                if (event != null && event.value != null) {
                    observer.onChanged(event.value);
                }
            }
        });
    }

    /** Veröffentlicht einen Wert als neues Ereignis, auch von einem Hintergrund-Thread. */
    public static <T> void postEvent(MutableLiveData<ScopedValue<T>> liveData, T value) {
        liveData.postValue(new ScopedValue<>(value));
    }

    /** Veröffentlicht einen Wert als neues Ereignis, auch von einem Hintergrund-Thread. */
    public static <T> void setScopedValue(MutableLiveData<ScopedValue<T>> liveData, T value) {
        liveData.postValue(new ScopedValue<>(value));
    }

    /**
     * Setzt einen Wert als neues Ereignis: auf dem UI-Thread sofort, sonst über postValue.
     */
    public static <T> void update(MutableLiveData<ScopedValue<T>> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(new ScopedValue<>(value));
        } else {
            liveData.postValue(new ScopedValue<>(value));
        }
    }
}
