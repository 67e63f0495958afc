/*
 * Shows a height-limited window of ranked items with a checked selection, adding a "more" row at
 * position 0 when the full list does not fit. computeVisibleCount turns availableHeight and the
 * configured maximum into a row count. updateVisibleEntries uses that count to copy all entries,
 * the leading ones, or a run around selectedEntry into visibleEntries, which binding reads. The
 * owner sets entries, selectedEntry and availableHeight and then calls updateVisibleEntries, so
 * that visibleEntries and getItemCount agree. Entry clicks reach EntryClickListener through
 * ViewActionListener, and the more row calls MoreClickListener.
 */
package de.talnolor.maps.mellarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;

import java.util.ArrayList;
import java.util.List;

import app.journey2.RankedItem;

import app.contacts.FlyoutCloseListener;
import app.contacts.ViewActionListener;

public class MellaRexTruncatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Height in pixels that is available for rows. Zero or a negative value means unknown, and the
     * row count then falls back to maxEntryCount.
     */
    public int availableHeight;
    public RankedItem selectedEntry;

    /**
     * Read once per adapter from the settings, with 4 as the default when the key is absent.
     */
    public final int maxEntryCount = MainConfig.instance.settings.getInt("FLOOR_CHOOSER_MAX_ENTRY_COUNT", 4);
    public final int minEntryHeight;
    public final EntryClickListener entryClickListener;
    public final MoreClickListener moreClickListener;

    public List<RankedItem> entries = new ArrayList<>();
    /**
     * The subset actually bound as entry rows, rebuilt by updateVisibleEntries from the full
     * entries list.
     */
    public final List<RankedItem> visibleEntries = new ArrayList<>();

    // Constructor
    public MellaRexTruncatedAdapter(int minEntryHeight, EntryClickListener itemOnClickListener, MoreClickListener moreEntryOnClickListener) {
        this.entryClickListener = itemOnClickListener;
        this.moreClickListener = moreEntryOnClickListener;
        this.minEntryHeight = minEntryHeight;
    }

    public final int computeVisibleCount() {
        // Gives the number of rows that fit at the minimum height, or the maximum when no height
        // is known, never exceeding maxEntryCount. Example: availableHeight 500 with
        // minEntryHeight 120 gives 4, 200 gives 1, and any height under 120 gives 0.
        int availableEntryCount = availableHeight > 0 ? (availableHeight / minEntryHeight) : maxEntryCount;
        if (availableEntryCount > maxEntryCount) {
            return maxEntryCount;
        } else {
            return availableEntryCount;
        }
    }
    /**
     * Updates the entries that are currently visible to the user.
     *
     * If all entries fit, all of them are shown. If {@link #selectedEntry} is null or not found,
     * the first entries are shown. Otherwise the range around the selected one is gathered,
     * depending on the amount of available space.
     */
    public final void updateVisibleEntries() {
        // Cleared first because every branch below appends, including showCollapsedEntries.
        visibleEntries.clear();

        // When everything fits, no more row is needed, so visibleEntries equals entries and
        // getItemCount returns entries.size().
        if (entries.size() <= computeVisibleCount()) {
            for (int i = 0; i < Math.min(entries.size(), computeVisibleCount()); i++) {
                visibleEntries.add(entries.get(i));
            }

            notifyDataSetChanged();
            return;
        } else if (selectedEntry == null) {
            showCollapsedEntries();
            return;
        }

        // Find for |selectedEntry| the according |indexOfSelectedEntry|.
        int indexOfSelectedEntry = -1;
        if (selectedEntry != null) {
            for (int i = 0; i < entries.size(); i++) {
                // Matches by key string and keeps the first match. If the selection is not in the
                // list, the index stays -1 and the code falls through to showCollapsedEntries.
                if (selectedEntry.toKeyString().equals(entries.get(i).toKeyString())) {
                    indexOfSelectedEntry = i;
                    break;
                }
            }
        }

        // Leave one space for the "more entrie" button.
        final int spaceInRecyclerView =  computeVisibleCount() - 1;

        // Add the selected entry and try to fill up the recyclerview alternating adjacent entries around it.
        if (indexOfSelectedEntry != -1) {
            int spaceLeft = spaceInRecyclerView - 1; // Remove selected entry
            int truncatedRightNeighboor = 0;
            int truncatedLeftNeighboor = 0;
            boolean noMoreRight = false; // Reached the end of the entries?
            boolean noMoreLeft = false; // Reached the start of the entries?

            // Grows the window one neighbour at a time, right first and then alternating. It
            // switches sides once one side hits the end of the list and stops when both sides are
            // exhausted. Example with 10 entries and 4 rows (3 slots): selected index 4 takes 5
            // and then 3; selected index 9 finds no right neighbour and takes 8 and then 7.
            while (spaceLeft > 0) {
                if ((truncatedRightNeighboor <= truncatedLeftNeighboor && !noMoreRight) || noMoreLeft) {
                    // The right side is exhausted when the next index would pass the last entry.
                    if (indexOfSelectedEntry + truncatedRightNeighboor + 1 >= entries.size()) {
                        noMoreRight = true;
                    } else {
                        truncatedRightNeighboor++;

                        spaceLeft--;
                    }
                } else {
                    // The left side is exhausted once the window's start has reached index 0.
                    if (indexOfSelectedEntry - truncatedLeftNeighboor <= 0) {
                        noMoreLeft = true;
                    } else {
                        truncatedLeftNeighboor++;

                        spaceLeft--;
                    }
                }

                if (noMoreLeft && noMoreRight) {
                    break;
                }
            }

            // This branch runs only when entries outnumber the rows, so AMOUNT is
            // spaceInRecyclerView here. Copying starts at the leftmost neighbour so the selected
            // item stays inside the window. For example, index 9 gives a start of 7 and copies 7,
            // 8 and 9.
            int AMOUNT =  Math.min(spaceInRecyclerView, entries.size());
            int entryIndex = indexOfSelectedEntry - truncatedLeftNeighboor;
            for (int i = 0; i < AMOUNT; i++, entryIndex++) {
                visibleEntries.add(entries.get(entryIndex));
            }

            notifyDataSetChanged();
            return;
        }

        // Show as many entries as possible and leave space for the more button.
        showCollapsedEntries();
    }

    /**
     * Shows the first entries, leaving one slot for the more entry.
     */
    public final void showCollapsedEntries() {
        // Appends the first count-minus-one entries without clearing, so the caller must clear
        // visibleEntries first, as updateVisibleEntries does. entries must hold at least that many
        // items. With a count of 1 it adds nothing and only the more row remains.
        for (int i = 0; i < computeVisibleCount() - 1; i++) {
            visibleEntries.add(entries.get(i));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // When the list is truncated, the more row counts as one of these rows, so the total is
        // visibleEntries.size() plus one, provided updateVisibleEntries ran after the last change.
        return Math.min(entries.size(), computeVisibleCount());
    }

    @Override
    public int getItemViewType(int position) {
        // The "more" entry is shown first
        if (entries.size() > computeVisibleCount() &&  position == 0) {
            // 1 marks the more row, and onCreateViewHolder maps that value to a MoreViewHolder.
            return 1;
        }

        return CheckedEntryViewHolder.VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).textView.setOnClickListener(v -> this.moreClickListener.onMoreClicked());
            return;
        }

        if (holder instanceof CheckedEntryViewHolder) {
            // When the more row occupies position 0, entry rows shift by one. For example, with 4
            // rows, position 1 reads visibleEntries index 0.
            int truncatedPos = visibleEntries.size() != getItemCount() ? position - 1 : position;
            RankedItem rankedItem = visibleEntries.get(truncatedPos);

            CheckedEntryViewHolder entryHolder = (CheckedEntryViewHolder) holder;
            boolean checked = selectedEntry != null && rankedItem.toKeyString().equals(selectedEntry.toKeyString());
            entryHolder.checkedTextView.setText(rankedItem.name);
            entryHolder.checkedTextView.setChecked(checked);
            entryHolder.checkedTextView.setOnClickListener(new ViewActionListener(this.entryClickListener, rankedItem));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == CheckedEntryViewHolder.VIEW_TYPE) {
            View view = inflater.inflate(R.layout.haf_view_floor_chooser_entry, parent, false);
            CheckedTextView checkedTextView = view.findViewById(R.id.text_map_floor_chooser_entry);

            return new CheckedEntryViewHolder(checkedTextView);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.haf_view_floor_chooser_more_entry, parent, false);
            TextView textView = view.findViewById(R.id.text_map_floor_chooser_entry);

            return new MoreViewHolder(textView);
        }
        else {
            // getItemViewType only ever returns 0 or 1, so reaching this point means a view type
            // from elsewhere.
            throw new RuntimeException("Can't create ViewHolder for unknown view type.");
        }
    }

    public interface EntryClickListener {
        void onFloorClicked(RankedItem item);
    }

    public interface MoreClickListener {

        /**
         * The more row was clicked: every floor is to be offered.
         */
        void onMoreClicked();
    }

    public static final class CheckedEntryViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final CheckedTextView checkedTextView;

        public CheckedEntryViewHolder(CheckedTextView checkedTextView) {
            super(checkedTextView);
            this.checkedTextView = checkedTextView;
        }
    }

    public static final class MoreViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final TextView textView;

        public MoreViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
