package app.databinding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function2;

/**
 * Verknüpft zwei LiveData-Quellen zu einem abgeleiteten Wert.
 */
public final class LiveDataCombiner {

    private LiveDataCombiner() {
    }

    /**
     * Liefert eine LiveData, die bei jeder Änderung einer der beiden Quellen den Combiner mit den
     * aktuellen Werten beider Quellen aufruft. Quellen ohne Wert liefern null.
     */
    public static <A, B, R> LiveData<R> combine(final LiveData<A> first, final LiveData<B> second, final Function2<? super A, ? super B, ? extends R> combiner) {
        final MediatorLiveData<R> result = new MediatorLiveData<>();
        Observer<Object> update = new Observer<Object>() {

            @Override
            public void onChanged(Object ignored) {
                result.setValue(combiner.invoke(first.getValue(), second.getValue()));
            }
        };
        result.addSource(first, update);
        result.addSource(second, update);
        return result;
    }

    /** True, solange beide Quellen true sind; null zählt als false. */
    @SuppressWarnings("unchecked")
    public static LiveData<Boolean> and(LiveData<Boolean> first, LiveData<Boolean> second) {
        return new MergedLiveData(new MergedLiveData.AllPredicate(), first, second);
    }
}
