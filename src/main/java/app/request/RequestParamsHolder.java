/*
 * Holds the current request params and publishes them as LiveData, running transform on every
 * value that comes in and again on each get. set stores the transformed value, calls onBeforeSet,
 * posts the value, then calls onAfterSet, so subclasses can hook either side of the post.
 */
package app.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public class RequestParamsHolder<T extends RequestParams> {
    public final Function1<T, T> transform;
    public T current;
    public final MutableLiveData<T> mutableData;
    public final LiveData<T> data;

    public RequestParamsHolder(T initialValue, final Function1<? super T, ? extends T> transform) {
        super();
        Intrinsics.checkNotNullParameter(initialValue, "initialValue");
        this.transform = (Function1<T, T>) (Function1) transform;
        // The initial value is stored without the transform, while the LiveData gets the
        // transformed value. get transforms on every call, so values that were already set are
        // transformed again.
        current = initialValue;
        this.mutableData = new MutableLiveData<>(transform.invoke(initialValue));
        this.data = this.mutableData;
    }

    public final T get() {
        return this.transform.invoke(current);
    }

    public final void modify(final Function1<? super T, Unit> function1) {
        // The function changes current in place, and set then transforms and publishes that same
        // object.
        function1.invoke(current);
        set(current);
    }

    public final void set(T value) {
        Intrinsics.checkNotNullParameter(value, "requestParams");
        current = this.transform.invoke(value);
        onBeforeSet(current);
        // postValue hands the value to observers later on the main thread, so onAfterSet can run
        // before they see it.
        mutableData.postValue(current);
        onAfterSet(current);
    }

    public void onBeforeSet(T value) {
        Intrinsics.checkNotNullParameter(value, "value");
    }

    public void onAfterSet(T value) {
        Intrinsics.checkNotNullParameter(value, "value");
    }
}
