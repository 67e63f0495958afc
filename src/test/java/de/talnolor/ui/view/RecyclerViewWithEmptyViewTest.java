/*
 * Checks that RecyclerViewWithEmptyView switches both its own visibility and that of an attached
 * empty view from the adapter's item count, re-reading it on notifyDataSetChanged. One test walks
 * a small counting adapter from zero rows to two, and back to zero with the empty view switched
 * off.
 */
package de.talnolor.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lists of the app (nearby stops and others) show their empty view while the adapter has no rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // TalnolorApplication does not compile yet
public class RecyclerViewWithEmptyViewTest {

    /**
     * Adapter whose row count the test sets directly; its rows are blank views, since only
     * getItemCount matters to the list.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void emptyViewFollowsTheAdapter() {
        Application context = RuntimeEnvironment.getApplication();
        RecyclerViewWithEmptyView list = new RecyclerViewWithEmptyView(context, null);
        View empty = new View(context);
        list.setEmptyView(empty);
        Rows rows = new Rows();
        list.setAdapter(rows);
        // With count still 0 there are no rows, so right after setAdapter the empty view shows and
        // the list itself is GONE.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // count is a plain field, so the list learns of the two rows only through the notify call
        // that follows.
        rows.count = 2;
        rows.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // while disabled (e.g. loading) an empty list stays visible
        rows.count = 0;
        // Switched off before the notify, so a count of 0 leaves the list VISIBLE and the empty
        // view GONE.
        list.setEmptyViewEnabled(false);
        rows.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
