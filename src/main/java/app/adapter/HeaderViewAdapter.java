/*
 * Puts a list of fixed header views ahead of the items of a wrapped adapter, so a RecyclerView
 * sees one list with the headers first. Any position below the header count is a header, and every
 * later position is passed to the wrapped adapter after the header count is subtracted. Header
 * rows are empty FrameLayouts, and on bind the header view is moved into them. The wrapped
 * adapter's change events come back through WrapperDataObserver, shifted by the header count, and
 * only while this adapter has observers of its own.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the items shown after the headers; its positions start at zero where the headers end.
     */
    public final RecyclerView.Adapter<VH> wrappedAdapter;
    /**
     * The index in this list is also the adapter position of the header.
     */
    public final List<View> headerViews = new ArrayList<>(1);

    /**
     * This one instance is what gets registered on the wrapped adapter and removed from it again.
     */
    public final WrapperDataObserver dataObserver = new WrapperDataObserver();

    public HeaderViewAdapter(@NonNull RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every header row gets the same empty frame; which view goes into it is decided only at
        // bind time.
        if (viewType == HEADER_VIEW_TYPE) {
            Context context = parent.getContext();
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            return new FrameViewHolder(layout);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only header rows are FrameViewHolders, because onCreateViewHolder makes them only for
        // HEADER_VIEW_TYPE.
        if (holder instanceof FrameViewHolder) {
            FrameViewHolder frameHolder = (FrameViewHolder) holder;
            View headerView = headerViews.get(position);
            // A recycled frame may still hold the view of another header, so it is emptied first.
            if (frameHolder.container.getChildCount() > 0) {
                frameHolder.container.removeAllViews();
            }
            // A View can have only one parent, so addView would throw IllegalStateException if the
            // header were still inside an earlier frame.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            frameHolder.container.addView(headerView);
        } else {
            // Example: with 2 headers, adapter position 5 binds wrapped position 3.
            wrappedAdapter.onBindViewHolder((VH) holder, position - headerViews.size());
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers and 10 wrapped items give 12 rows.
        return headerViews.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative result can only mean a header. Example: with 2 headers, position 1 gives -1
        // and is a header, while position 2 gives 0 and is the first wrapped item.
        int wrappedPosition = position - headerViews.size();
        if (wrappedPosition < 0) {
            return HEADER_VIEW_TYPE;
        } else {
            return wrappedAdapter.getItemViewType(wrappedPosition);
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The wrapped adapter's changes reach this adapter's observers through dataObserver, with
        // positions shifted by the header count. It is registered once, for the first observer.
        if (!hasObservers()) {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The observer is removed first, so hasObservers() tells whether it was the last one, and
        // only then is the link to the wrapped adapter dropped.
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    /**
     * The item view is itself the container, and header views are added to it and removed from it.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;

        public FrameViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            container = itemView;
        }
    }

    /**
     * Passes each change of the wrapped adapter on as a change of this adapter. Example: with 2
     * headers, an insert at wrapped position 0 is announced at position 2.
     */
    public class WrapperDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            HeaderViewAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderViewAdapter.this.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            HeaderViewAdapter.this.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderViewAdapter.this.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is announced as a full data change rather than as a shifted move.
            HeaderViewAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderViewAdapter.this.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }
    }

    private static final int HEADER_VIEW_TYPE = 4323;

}
