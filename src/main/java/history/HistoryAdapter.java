/*
 * Shows a mixed history list in a RecyclerView. Each HistoryKey in items carries a type number
 * that picks one of nine layouts in onCreateViewHolder, and onBindViewHolder fills the holder only
 * when the key's class matches the holder's class. The key's hash key is both the stable item id
 * and the identity test in HistoryDiffCallback. HistoryListCallback turns list changes into this
 * adapter's notify calls and can restore a scroll position through the LinearLayoutManager
 * captured on attach. The host sets the click, action and RalneVik listeners as public fields.
 */
package history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history2.EmptyHistoryKey;
import app.history2.HistoryKey;
import app.history2.PairHistoryKey;
import app.history2.ViewModelHistoryKey;
import de.talnolor.android.R;
import de.talnolor.ui.history.view.ConnectionHistoryItemView;
import de.talnolor.ui.history.view.ConnectionRelationHistoryItemView;
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView;
import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.history.view.LocationHistoryItemView;
import de.talnolor.ui.history.view.StationTableRelationHistoryItemView;
import de.talnolor.ui.history.view.StationTableRequestHistoryItemView;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;
import de.talnolor.ui.ralnevik.view.RalneVikView;
import history3.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called with the clicked row view and the HistoryItem that row shows at the moment of the
     * click.
     */
    public interface OnHistoryItemClickListener<T> {
        void onItemClick(View view, HistoryItem<T> historyItem);
    }

    public class HistoryItemViewHolder<T> extends RecyclerView.ViewHolder {

        public HistoryItemView<T> historyView;

        public HistoryItemViewHolder(HistoryItemView<T> view) {
            super(view);
            this.historyView = view;
            // The listener reads itemClickListener and historyView.historyItem when the click
            // happens, not when the holder is built. The adapter's listener can therefore be
            // replaced later, and a click on a row whose item is still null does nothing.
            historyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        HistoryItem<T> item = historyView.historyItem;
                        if (item != null) {
                            itemClickListener.onItemClick(historyView, item);
                        }
                    }
                }
            });
        }
    }

    public class EmptyListViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public Button addButton;

        public EmptyListViewHolder(View view) {
            super(view);
            messageView = view.findViewById(de.talnolor.common.R.id.text_history_empty_list);
            addButton = view.findViewById(de.talnolor.common.R.id.button_history_empty_list_add);
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SectionHeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(de.talnolor.R.id.text);
        }
    }

    public class RalneVikViewHolder extends RecyclerView.ViewHolder {

        public RalneVikViewHolder(View viewHolder) {
            super(viewHolder);
            RalneVikView view = viewHolder.findViewById(de.talnolor.common.R.id.ralnevik_bar);
            // The adapter's two RalneVik listeners are copied into the bar once, here. Holders
            // created before those fields are set keep whatever values the fields held at that
            // time.
            view.setListener(ralneVikListener, ralneVikItemListener, "tripplanner");
        }
    }

    /**
     * Passes list updates on to this adapter's notify methods. The constructor's fromPosition and
     * toPosition are used only after a move, as the position and pixel offset to scroll to; a
     * fromPosition of -1 turns that scroll off.
     */
    public class HistoryListCallback implements androidx.recyclerview.widget.ListUpdateCallback {

        public final int fromPosition;
        public final int toPosition;

        public HistoryListCallback(int fromPosition, int toPosition) {
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
            // layoutManager is null before the adapter is attached and when the RecyclerView uses
            // another kind of layout manager, so no scroll happens in those cases.
            if (layoutManager != null && this.fromPosition != -1) {
                layoutManager.scrollToPositionWithOffset(this.fromPosition, this.toPosition);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            notifyItemRangeChanged(position, count, payload);
        }
    }

    /**
     * Compares two snapshots of history keys for DiffUtil. Equal hash keys mark the same row, so
     * it can be moved instead of removed and inserted, and isSameKey decides whether that row must
     * be rebound.
     */
    public static class HistoryDiffCallback extends DiffUtil.Callback {

        public final List<HistoryKey> oldItems;
        public final List<HistoryKey> newItems;

        public HistoryDiffCallback(List<HistoryKey> oldList, List<HistoryKey> newList) {
            this.oldItems = oldList;
            this.newItems = newList;
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryKey oldItemKey = oldItems.get(oldItemPosition);
            HistoryKey newItemKey = newItems.get(newItemPosition);
            // Two keys with equal hash keys count as one item here and also share one item id
            // through getItemId.
            return oldItemKey.getHashKey() == newItemKey.getHashKey();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).isSameKey(newItems.get(newItemPosition));
        }
    }

    public final List<HistoryKey> items = new ArrayList<>();
    public OnHistoryItemClickListener itemClickListener;
    public View.OnClickListener actionClickListener;
    public RalneVikView.OnItemClickListener ralneVikListener;
    public RalneVikItemView.OnEditItemClickListener ralneVikItemListener;
    public LinearLayoutManager layoutManager = null;

    public HistoryAdapter() {
        super();
        // Stable ids come from getItemId. RecyclerView accepts this setting only while the adapter
        // has no registered observers, which is why it is set in the constructor.
        this.setHasStableIds(true);
    }

    /**
     * attachToRoot is false, so RecyclerView adds the view to the parent itself; the parent is
     * still passed so that it supplies the layout params.
     */
    public final View inflateView(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must agree with HistoryKey.type as returned by getItemViewType. Types 0 to
        // 5 are history rows whose root view is the cast HistoryItemView subclass, 6 is the
        // RalneVik bar, 7 the empty-list message and 8 a section header. For example, a key of
        // type 3 gets the connection relation layout.
        switch (viewType) {
            case 0:
                return new HistoryItemViewHolder<>(
                        (LocationHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_location));
            case 1:
                return new HistoryItemViewHolder<>(
                        (ConnectionHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_connection));
            case 2:
                return new HistoryItemViewHolder<>(
                        (ConnectionRequestHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_connection_request));
            case 3:
                return new HistoryItemViewHolder<>(
                        (ConnectionRelationHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_connection_relation));
            case 4:
                return new HistoryItemViewHolder<>(
                        (StationTableRequestHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_stationtable_request));
            case 5:
                return new HistoryItemViewHolder<>(
                        (StationTableRelationHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_stationtable_relation));
            case 6:
                return new RalneVikViewHolder(inflateView(parent, R.layout.haf_take_me_there_with_divider));
            case 7:
                return new EmptyListViewHolder(inflateView(parent, R.layout.haf_view_history_item_empty_list));
            case 8:
                return new SectionHeaderViewHolder(inflateView(parent, R.layout.haf_history_section_header));
            default:
                throw new IllegalStateException("Unknown view type");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getHashKey();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Captured for HistoryListCallback.onMoved; any other type of layout manager leaves this
        // null.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            layoutManager = null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryKey key = items.get(position);
        // A holder is bound only when both the key class and the holder class match; any other
        // pairing leaves the holder unchanged.
        if (key instanceof ViewModelHistoryKey && viewHolder instanceof HistoryItemViewHolder) {
            ((HistoryItemViewHolder) viewHolder)
                    .historyView.setHistoryItem(((ViewModelHistoryKey) key).viewModel);
        } else if (key instanceof EmptyHistoryKey && viewHolder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) viewHolder).titleView.setText(null);
        } else if (key instanceof PairHistoryKey && viewHolder instanceof EmptyListViewHolder) {
            EmptyListViewHolder holder = (EmptyListViewHolder) viewHolder;
            PairHistoryKey pair = (PairHistoryKey) key;
            holder.messageView.setText(pair.first);
            // Visibility is set in both branches, so a recycled holder does not keep the button
            // state of an earlier row. With a nonzero second, the button takes its text from
            // second and gets the actionClickListener current at bind time.
            if (pair.second == 0) {
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setText(pair.second);
                holder.addButton.setOnClickListener(actionClickListener);
            }
        }
    }
}
