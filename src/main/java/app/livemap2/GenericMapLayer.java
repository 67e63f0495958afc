/*
 * Passes any LiveData list straight to the map. toMapData is the identity, and the layer is
 * observable only when the constructor's enabled flag is true.
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GenericMapLayer<T> extends AbstractLiveMapLoader<T, T> {

    public final LiveData<List<T>> locations;
    public final boolean enabled;

    public GenericMapLayer(LiveData<List<T>> locations, boolean enabled) {
        this.locations = locations;
        this.enabled = enabled;
    }

    @Override
    public boolean canObserve() {
        return enabled;
    }

    @Override
    public LiveData<List<T>> getLiveData() {
        return locations;
    }

    @Override
    public T toMapData(T data, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns the same instance unconverted; context is only null-checked.
        return data;
    }
}
