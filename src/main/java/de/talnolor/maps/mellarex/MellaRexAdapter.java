/*
 * Lists ranked items as one checkable text row each and checks the row whose key string matches
 * selectedEntry. The owner sets entries and selectedEntry directly. The adapter has no setters and
 * never notifies itself, so the caller must refresh it after changing either field. Each row's
 * click goes through a ViewActionListener that pairs the shared listener with that row's item.
 */
package de.talnolor.maps.mellarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;

import java.util.ArrayList;
import java.util.List;

import app.journey2.RankedItem;

import app.contacts.ViewActionListener;

public class MellaRexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<RankedItem> entries = new ArrayList<>();

    public RankedItem selectedEntry;

    public final ItemClickListener listener;

    public MellaRexAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankedItem rankedItem = entries.get(position);
        EntryViewHolder entryHolder = (EntryViewHolder) holder;

        // Selection is compared by key string rather than by reference, so an equal item from a
        // fresh list still shows as checked. A null selection checks no row.
        boolean checked = selectedEntry != null && rankedItem.toKeyString().equals(selectedEntry.toKeyString());
        entryHolder.checkedTextView.setText(rankedItem.name);
        entryHolder.checkedTextView.setChecked(checked);
        entryHolder.checkedTextView.setOnClickListener(new ViewActionListener(this.listener, rankedItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.haf_view_floor_chooser_bottom_sheet_entry, parent, false);
        CheckedTextView checkedTextView = view.findViewById(R.id.text_map_floor_chooser_entry);

        // The holder wraps only the CheckedTextView found in the inflated layout. Because there is
        // a single view type, onBindViewHolder can cast every holder to EntryViewHolder.
        return new EntryViewHolder(checkedTextView);
    }

    /**
     * Declares no methods; the adapter only passes it on to ViewActionListener together with the
     * clicked item.
     */
    public interface ItemClickListener {
    }

    public static final class EntryViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final CheckedTextView checkedTextView;

        public EntryViewHolder(CheckedTextView checkedTextView) {
            super(checkedTextView);
            this.checkedTextView = checkedTextView;
        }
    }
}
