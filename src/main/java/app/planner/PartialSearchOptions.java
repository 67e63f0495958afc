/*
 * Reads the partial-search values from an integer array resource, makes one display label per
 * value with the time format string, and takes the default index from an integer resource.
 */
package app.planner;

import android.content.Context;

import de.talnolor.android.R;

public final class PartialSearchOptions {
    public final Context context;
    public final int defaultIndex;
    public final int maxIndex;
    public final int[] partialSearchValues;
    public final String[] timeLabels;

    public PartialSearchOptions(Context context2) {
        this.context = context2;
        int[] intArray = context2.getResources().getIntArray(R.array.haf_partialsearch_values);
        this.partialSearchValues = intArray;
        int length = this.partialSearchValues.length;
        String[] labels = new String[length];
        for (int i = 0; i < length; i++) {
            // Label i is the format string filled with value i, so labels and values share their
            // indexes.
            labels[i] = this.context.getString(de.talnolor.common.R.string.haf_partialsearch_time_format, Integer.valueOf(this.partialSearchValues[i]));
        }
        this.timeLabels = labels;
        // The highest valid index; an empty array gives -1.
        this.maxIndex = this.partialSearchValues.length - 1;
        // The resource value is not checked against 0..maxIndex.
        this.defaultIndex = this.context.getResources().getInteger(R.integer.haf_partial_search_default_index);
    }
}
