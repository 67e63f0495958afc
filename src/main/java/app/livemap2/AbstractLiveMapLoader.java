/*
 * Turns a LiveData list of source objects into sets of map items and hands them to callbacks while
 * the loader is active. start marks the loader active and, when canObserve allows it, registers a
 * LoaderCallback whose changes are processed on a private single-thread executor. stop marks the
 * loader inactive, hands every value still held in data to the removal callback, detaches the
 * observer and empties data. Subclasses supply the LiveData, the conversion of each object and
 * whether observing is possible at all.
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractLiveMapLoader<BaseObjectType, MapDataType> implements ObserverSource<MapDataType> {

    /**
     * One worker thread, so change batches are processed in the order LiveData delivered them.
     */
    public final ExecutorService executor;

    /**
     * Removal callback kept from start, so that stop can hand it the items still held.
     */
    public Function1<? super Set<? extends MapDataType>, Unit> callback;
    public Observer<List<BaseObjectType>> observer;

    /**
     * Checked by ResultDispatcher before it delivers, so a batch that finishes after stop is
     * dropped.
     */
    public boolean isActive;
    /**
     * Current items keyed by their source object; empty at first and again after stop.
     */
    public Map<BaseObjectType, ? extends MapDataType> data = MapsKt.emptyMap();

    public AbstractLiveMapLoader() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "newSingleThreadExecutor()");
        this.executor = newSingleThreadExecutor;
    }

    /**
     * Converts one source object into its map item, using the context given to start.
     */
    public abstract MapDataType toMapData(BaseObjectType t, Context context);

    /**
     * When false, start only stores the callback and marks the loader active, and nothing is
     * observed.
     */
    public abstract boolean canObserve();

    public abstract LiveData<List<BaseObjectType>> getLiveData();

    @Override
    public void start(Context context, LifecycleOwner lifecycleOwner, Function1<? super Set<? extends MapDataType>, Unit> callback1, Function1<? super Set<? extends MapDataType>, Unit> callback12) {
        isActive = true;
        callback = callback12;
        if (canObserve()) {
            // callback12 gets the entries removed, callback1 those added, as stop() hands the
            // remaining values to callback12.
            Observer<List<BaseObjectType>> observer = new LoaderCallback<>(this, context, callback12, callback1);
            this.getLiveData().observe(lifecycleOwner, observer);
            this.observer = observer;
        }
    }

    @Override
    public void stop() {
        isActive = false;
        Function1<? super Set<? extends MapDataType>, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(CollectionsKt.toSet(data.values()));
        }
        Observer<List<BaseObjectType>> observer = this.observer;
        if (observer != null) {
            // Detaching keeps later LiveData changes from queueing more work.
            getLiveData().removeObserver(observer);
        }
        // Emptied after the callback, so a second stop reports an empty set rather than the same
        // items again.
        data = MapsKt.emptyMap();
    }

    /**
     * Queues each change of the observed items on the loader's executor, where the items are
     * converted; onFirstChanged then gets the entries removed and onSecondChanged those added.
     */
    public static final class LoaderCallback<T> implements Observer<List<T>> {
        public final AbstractLiveMapLoader<T, ?> loader;
        public final Context context;
        public final Function1 onFirstChanged;
        public final Function1 onSecondChanged;

        public LoaderCallback(AbstractLiveMapLoader<T, ?> loader, Context context, Function1 onFirstChanged, Function1 onSecondChanged) {
            this.loader = loader;
            this.context = context;
            this.onFirstChanged = onFirstChanged;
            this.onSecondChanged = onSecondChanged;
        }

        @Override
        public final void onChanged(List<T> list) {
            // LiveData calls onChanged on the main thread; submitting moves the work off it, and
            // the single executor keeps batches in arrival order.
            loader.executor.submit(new ItemsUpdateTask(this, list));
        }
    }
}
