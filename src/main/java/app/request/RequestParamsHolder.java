package app.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.functions.Callback1;
import app.util2.Intrinsics;

import platformcfg.Unit;

/**
 * current holds the value after transform, and get applies transform again, so transform should
 * give the same result when applied twice.
 */
public class RequestParamsHolder<T extends RequestParams> {
    public final Callback1<T, T> transform;
    public T current;
    public final MutableLiveData<T> mutableData;
    public final LiveData<T> data;

    public RequestParamsHolder(T initialValue, final Callback1<? super T, ? extends T> transform) {
        super();
        Intrinsics.checkNotNullParameter(initialValue, "initialValue");
        this.transform = (Callback1<T, T>) (Callback1) transform;
        current = initialValue;
        // current keeps the untransformed initial value, while the LiveData starts with the
        // transformed one.
        this.mutableData = new MutableLiveData<>(transform.invoke(initialValue));
        this.data = this.mutableData;
    }

    public final T get() {
        return (T) this.transform.invoke(current);
    }

    /**
     * The function mutates current in place, then set runs transform and publishes.
     */
    public final void modify(final Callback1<? super T, Unit> function1) {
        function1.invoke(current);
        set((T) current);
    }

    /**
     * onBeforeSet sees the value before it reaches mutableData, and onAfterSet sees it after.
     */
    public final void set(T value) {
        Intrinsics.checkNotNullParameter(value, "requestParams");
        current = (T) this.transform.invoke(value);
        onBeforeSet((T) current);
        mutableData.j((T) current);
        onAfterSet((T) current);
    }

    public void onBeforeSet(T value) {
        Intrinsics.checkNotNullParameter(value, "value");
    }

    public void onAfterSet(T value) {
        Intrinsics.checkNotNullParameter(value, "value");
    }
}
