/*
 * Vertical, non-reversed LinearLayoutManager that reports no vertical scrolling, so the list does
 * not scroll on its own.
 */
package app.journey;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NonScrollingLayoutManager extends LinearLayoutManager {
    public NonScrollingLayoutManager(CalendarEventsScreen calendarEventsScreen, Context context) {
        super(context, 1, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
