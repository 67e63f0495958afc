/*
 * Wraps one Stop together with its display settings and lazily builds time texts for it.
 * getDelayText chooses a cache key from the side and the format, and getOrCompute either returns
 * the cached text or runs the given Callable and stores its result in the per-wrapper SparseArray.
 * The long constructor first runs the short one, which sets only context, stop and formatter, and
 * then assigns the display flags and listeners.
 */
package app.ui2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseArray;

import app.format.JourneySection;
import app.format.StopTimeFormatter;
import app.journey2.MessageHolder;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;

import java.util.concurrent.Callable;

public class StopWrapper {
    /**
     * Keys are small ints chosen by the callers of getOrCompute; nothing in this class clears the
     * cache, so each key is computed once per wrapper unless the cache is cleared from outside.
     */
    public final SparseArray<CharSequence> cache = new SparseArray<>();
    public final Stop stop;
    public StopTimeFormatter formatter;
    public Context context;
    public JourneySection section;
    public String departurePlatformText;
    public String arrivalPlatformText;
    public boolean showDate;
    public boolean showTime;
    public boolean continuousLine;
    public boolean showRealtime;
    public boolean showCanceled;
    public SpannableStringBuilder contentDescription;
    /**
     * Selects the short wording of the stop description; starts false.
     */
    public boolean compactDescription;
    public BaseViewModel<? extends MessageHolder> delayListener;
    public CustomListView.OnItemClickListener clickListener;
    public ItemListHolder<? extends MessageHolder> stateListener;

    public StopWrapper(Context context, Stop stop, JourneySection section, boolean showDate, boolean showTime, boolean continuousLine, boolean showRealtime, boolean showCanceled, BaseViewModel<? extends MessageHolder> delayListener, CustomListView.OnItemClickListener clickListener, ItemListHolder<? extends MessageHolder> stateListener, StopTimeFormatter formatter) {
        this(context, stop, formatter);
        this.section = section;
        this.showDate = showDate;
        this.showTime = showTime;
        this.continuousLine = continuousLine;
        this.showRealtime = showRealtime;
        this.showCanceled = showCanceled;
        this.delayListener = delayListener;
        this.clickListener = clickListener;
        this.stateListener = stateListener;
    }

    public StopWrapper(Context context, Stop stop, StopTimeFormatter formatter) {
        this.context = context;
        this.stop = stop;
        this.formatter = formatter;
    }

    /**
     * A Callable that throws is logged and cached as an empty text, so it is not retried; a null
     * result is stored as null and recomputed on the next call.
     */
    public CharSequence getOrCompute(int key, Callable<CharSequence> callable) {
        CharSequence textToCache = cache.get(key);
        if (textToCache == null) {
            try {
                textToCache = callable.call();
            } catch (Exception e) {
                Log.e("StopWrapper", "computeIfAbsent: ", e);
                textToCache = "";
            }
            cache.put(key, textToCache);
        }
        return textToCache;
    }

    public CharSequence getDelayText(final boolean departure, boolean formatLong) {
        // The formatter check runs before the cache lookup, so a null formatter throws even when
        // the text is already cached.
        if (formatter == null)
            throw new IllegalStateException("RealtimeFromatter is null");
        // Departure long is 2, departure short 3, arrival long 1 and arrival short 4; other users
        // of the cache must avoid these keys.
        final int key = departure ? (formatLong ? 2 : 3) : (formatLong ? 1 : 4);

        return getOrCompute(key, new Callable() {
            @Override
            public Object call() {
                final int scheduledTime = departure ? stop.getDepartureTime() : stop.getArrivalTime();
                final int realTime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
                final boolean hasDelay = departure ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
                final boolean isCanceled = departure ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
                final int delayDisplay = departure ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();

                // Both branches receive the same five values; only the formatter method differs.
                if (formatLong) {
                    return formatter.createTimeText(
                            scheduledTime, realTime,
                            hasDelay, isCanceled,
                            delayDisplay);
                } else {
                    return formatter.createTimeWithDelay(
                            scheduledTime, realTime,
                            hasDelay, isCanceled, delayDisplay);
                }
            }
        });
    }
}
