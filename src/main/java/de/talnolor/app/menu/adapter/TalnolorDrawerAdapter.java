/*
 * Shows the drawer entries from DrawerEntryHolder in a RecyclerView. The adapter registers a
 * weakly held observer with the singleton holder. When that observer is called, it flattens the
 * entries into items, inserting the children of each expanded ExpandableEntry right after their
 * parent and marking their positions in expandedPositions, then applies a DiffUtil result.
 * getItemViewType encodes the entry class plus a child flag bit; onCreateViewHolder decodes it to
 * pick the row layout and holder class; onBindViewHolder fills the row through the entry's
 * interfaces. setEntries writes to the holder rather than to items, so the visible list changes
 * only through the observer.
 */
package de.talnolor.app.menu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.R;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.DefaultEntry;
import de.talnolor.app.menu.entries.DividerLineEntry;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;
import de.talnolor.proguard.Keep;

import app.config.AppConfig;

import androidx.core.view.ViewKt;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import drawer.ChildEntryViewHolder;
import drawer.ConnectionInfo;
import drawer.ExpandClickHandler;
import drawer.IntervalAboWithEvents;

public final class TalnolorDrawerAdapter extends RecyclerView.Adapter<IntervalAboWithEvents> {
    /**
     * Receives row clicks via EntryClickHandler, which reaches it through the holder's weak
     * adapter reference.
     */
    public final OnEntryClickListener clickListener;
    /**
     * The flat list actually shown: top-level entries, with the children of expanded entries
     * inserted after them. Indices here are adapter positions.
     */
    public final List<NavigationMenuEntry> items = new ArrayList<>();
    /**
     * A set bit at index i means items.get(i) is a child of an expanded entry; it is rebuilt
     * together with items on every list change.
     */
    public final BitSet expandedPositions = new BitSet();
    /**
     * This strong field keeps the observer alive as long as the adapter lives, since
     * DrawerEntryHolder stores observers only through weak references; without it the observer
     * could be collected and updates would stop.
     */
    @Keep
    private final AdapterEntryObserver entryListObserver = new AdapterEntryObserver(this);
    /**
     * Tag of the activated row; it stays null until setActiveItemTag is first called, and while it
     * is null no row is activated.
     */
    public String activeItemTag;

    public TalnolorDrawerAdapter(final OnEntryClickListener listener) {
        this.clickListener = listener;
        // Registration immediately calls the observer with the current entries, so items is filled
        // before the constructor returns.
        DrawerEntryHolder.getInstance().observeEntries(entryListObserver);
    }

    public List<NavigationMenuEntry> getEntries() {
        // Holds only the top-level entries as stored in the holder, unlike items, which also
        // contains the children of expanded entries.
        return new ArrayList<>(DrawerEntryHolder.getInstance().getEntries());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        NavigationMenuEntry item = items.get(position);

        // unboxed view types: 1 headline, 2 default, 3 divider line, 4 expandable
        int viewType;
        // Order matters: MarkerEntry extends DefaultEntry, so it takes view type 2 here. An entry
        // of any class not matched below throws.
        if (item instanceof DefaultEntry) {
            viewType = 2;
        } else if (item instanceof DividerLineEntry) {
            viewType = 3;
        } else if (item instanceof ExpandableEntry) {
            viewType = 4;
        } else if (item instanceof HeadlineEntry) {
            viewType = 1;
        } else {
            throw new IllegalArgumentException("Unknown entry type " + item.getClass().getSimpleName());
        }

        int viewTypeInt = androidx.constraintlayout.motion.widget.EnumInts.ordinal(viewType);
        // bit 0x8000 marks children of expanded entries
        if (expandedPositions.get(position)) {
            // Example: a DefaultEntry child gets ordinal(2) | 0x8000; an ordinal of 1 would become
            // 0x8001, and onCreateViewHolder strips the bit back to 1.
            viewTypeInt |= 0x8000;
        }

        return viewTypeInt;
    }

    public void setActiveItemTag(String newActiveItemTag) {
        int oldPos = -1, newPos = -1;
        // One pass finds both rows; if several items share a tag, the last match wins.
        for (int i = 0; i < items.size(); i++) {
            NavigationMenuEntry item = items.get(i);
            if (item.getTag().equals(activeItemTag)) {
                oldPos = i;
            }
            if (item.getTag().equals(newActiveItemTag)) {
                newPos = i;
            }
        }
        // Stored before notifying, so when the two rows are rebound, onBindViewHolder reads the
        // new tag.
        this.activeItemTag = newActiveItemTag;
        // Only the two affected rows are rebound. Equal positions, including both -1 when neither
        // tag is present, need no update. Example: the active row moves from 2 to 5, so rows 2 and
        // 5 are notified.
        if (oldPos != newPos) {
            if (oldPos != -1) {
                notifyItemChanged(oldPos);
            }
            if (newPos != -1) {
                notifyItemChanged(newPos);
            }
        }
    }

    public void setEntries(final List<NavigationMenuEntry> entryList) {
        // Does not touch items; the adapter's list changes only when
        // AdapterEntryObserver.onEntryListChanged is called.
        DrawerEntryHolder.getInstance().setEntries(new ArrayList<>(entryList));
    }

    @Override
    public void onBindViewHolder(final @NonNull IntervalAboWithEvents holder, final int position) {
        final NavigationMenuEntry entry = items.get(position);
        final Context context = holder.itemView.getContext();
        // Binding is skipped entirely when the view has no context.
        if (context != null) {
            // init background
            Drawable background = entry.getBackground(context);
            // A new drawable is made from the constant state, so each row gets its own instance
            // instead of sharing state with other drawables loaded from the same resource; without
            // a constant state, the background is cleared.
            Drawable layerDrawable = background != null && background.getConstantState() != null ? background.getConstantState().newDrawable() : null;
            holder.itemView.setBackground(layerDrawable);

            // init title
            if (entry instanceof TextualMenuEntry && holder.title != null) {
                holder.title.setText(((TextualMenuEntry) entry).getTitle(context));
                holder.title.setTextColor(((TextualMenuEntry) entry).getTitleTextColor(context));
            }

            // init icon
            if (entry instanceof IconizedMenuEntry && holder.icon != null) {
                Drawable iconDrawable = holder.loadIcon(context, (IconizedMenuEntry) entry);
                holder.icon.setImageDrawable(iconDrawable);
                // Hides the icon view when the entry has no icon, for example a DefaultEntry with
                // iconRes 0.
                ViewKt.setVisible(holder.icon, iconDrawable != null);
            }

            // init onClickListener
            if (entry instanceof ClickableMenuEntry) {
                // A non-clickable entry gets a null listener, so a recycled view keeps no handler
                // from an earlier entry; setClickable runs afterwards because setting a listener
                // makes the view clickable.
                holder.itemView.setOnClickListener(((ClickableMenuEntry) entry).isClickable() ? new EntryClickHandler(holder.adapterRef, (ClickableMenuEntry) entry) : null);
                holder.itemView.setClickable(((ClickableMenuEntry) entry).isClickable());
            } else {
                holder.itemView.setClickable(false);
            }

            // init expand functionality
            if (entry instanceof ExpandableEntry && holder.expandIndicator != null) {
                holder.expandIndicator.setImageDrawable(((ExpandableEntry) entry).getExpandIndicator(context));
                holder.expandIndicator.setOnClickListener(new ExpandClickHandler(holder.adapterRef, (ExpandableEntry) entry));
            }

            // init marker specific settings
            if (entry instanceof MarkerEntry) {
                final MarkerEntry markerEntry = (MarkerEntry) entry;
                // Highlighting overrides the title colour and icon applied above.
                if (markerEntry.isHighlighted()) {
                    if (holder.title != null) {
                        holder.title.setTextColor(holder.title.getContext().getColor(R.color.haf_drawer_text_push_highlight));
                    }
                    if (holder.icon != null) {
                        holder.icon.setImageResource(de.talnolor.android.R.drawable.haf_menu_push_highlight);
                    }
                } else {
                    // Re-applies the entry's own colour and icon, replacing highlight values that
                    // a recycled view may still hold.
                    if (holder.title != null) {
                        holder.title.setTextColor(markerEntry.getTitleTextColor(context));
                    }
                    Drawable iconDrawable = holder.loadIcon(context, markerEntry);
                    if (holder.icon != null) {
                        holder.icon.setImageDrawable(iconDrawable);
                    }
                }

                if (holder.badge != null) {
                    // A badge state other than the three constants leaves the badge as the
                    // recycled view had it.
                    switch (markerEntry.getBadgeState()) {
                        case MarkerEntry.BADGE_UNREAD -> {
                            holder.badge.setBackgroundResource(de.talnolor.android.R.drawable.haf_ic_push_badge_unread);
                            holder.badge.setVisibility(View.VISIBLE);
                            holder.badge.setContentDescription(holder.badge.getContext().getString(de.talnolor.android.R.string.haf_descr_push_new_messages_available));
                        }
                        case MarkerEntry.BADGE_READ -> {
                            // The config flag defaults to true, so read messages show a badge
                            // unless the flag is turned off.
                            if (AppConfig.instance.getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
                                holder.badge.setBackgroundResource(de.talnolor.android.R.drawable.haf_ic_push_badge_read);
                                holder.badge.setVisibility(View.VISIBLE);
                                holder.badge.setContentDescription(holder.badge.getContext().getString(de.talnolor.android.R.string.haf_descr_push_messages_available));
                            } else {
                                holder.badge.setVisibility(View.GONE);
                                holder.badge.setContentDescription(null);
                            }
                        }
                        case MarkerEntry.BADGE_OFF -> {
                            holder.badge.setVisibility(View.GONE);
                            holder.badge.setContentDescription(null);
                        }
                    }
                }
            } else if (holder.badge != null) {
                // Recycled holders may come from a marker row, so the badge is hidden for every
                // other entry type.
                holder.badge.setVisibility(View.GONE);
            }

            // init active state
            TalnolorDrawerAdapter strAdapter = holder.adapterRef.get();
            // The row is activated only if the adapter is still reachable and the entry's tag
            // matches activeItemTag.
            holder.itemView.setActivated(strAdapter != null && entry.getTag().equals(strAdapter.activeItemTag));
        }
    }

    @Override
    public IntervalAboWithEvents onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Masking with ~0x8000 removes the child flag but keeps the sign bit, so negative types
        // fail the range check and throw. Example: 0x8002 gives index 2 and a
        // ChildEntryViewHolder; 2 gives the same layout with an IntervalAboWithEvents.
        if (0 <= (~0x8000 & viewType) && (~0x8000 & viewType) < androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$app$menu$adapter$DrawerViewTypes$s$values().length) {
            int layout = androidx.constraintlayout.motion.widget.EnumInts.drawerRowLayout(androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$app$menu$adapter$DrawerViewTypes$s$values()[~0x8000 & viewType]);
            return (viewType & 0x8000) == 0x8000 ? new ChildEntryViewHolder(this, parent, layout) : new IntervalAboWithEvents(this, parent, layout);
        } else {
            throw new IllegalArgumentException("unknown view type " + (~0x8000 & viewType));
        }
    }

    public interface OnEntryClickListener {
        void onEntryClicked(Context context, ClickableMenuEntry entry);
    }

    /**
     * Holds the adapter weakly, so the singleton's observer list does not keep the adapter alive.
     */
    public static class AdapterEntryObserver implements DrawerEntryHolder.EntryListObserver {
        public final WeakReference<TalnolorDrawerAdapter> adapterRef;

        public AdapterEntryObserver(TalnolorDrawerAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onEntryListChanged(List<NavigationMenuEntry> entries) {
            final TalnolorDrawerAdapter adapter = adapterRef.get();
            // After the adapter has been collected, list updates are dropped.
            if (adapter != null) {
                // create copy of old list
                ArrayList<NavigationMenuEntry> oldItems = new ArrayList<>(adapter.items);

                // add new items and for expandable entries their children
                adapter.items.clear();
                // Cleared together with items, so child bits from the old list cannot mark
                // positions in the new one.
                adapter.expandedPositions.clear();
                for (NavigationMenuEntry item : entries) {
                    adapter.items.add(item);
                    if (item instanceof ExpandableEntry) {
                        ExpandableEntry expandableEntry = (ExpandableEntry) item;
                        if (expandableEntry.isExpanded()) {
                            // Example: entries [A, E expanded with two children, B] give items [A,
                            // E, c1, c2, B]; startPos is 2, and set(2, 4) marks bits 2 and 3,
                            // because the end index is exclusive.
                            int startPos = adapter.items.size();
                            adapter.items.addAll(expandableEntry.getChildren());
                            // set bits for indicating that new added items are children
                            adapter.expandedPositions.set(startPos, adapter.items.size());
                        }
                    }
                }

                // Use diffUtil for list update
                ConnectionInfo diffCallback = new ConnectionInfo(oldItems, adapter.items);
                // The diff runs with move detection on, and AdapterListUpdateCallback turns it
                // into insert, remove, move and change notifications on the adapter. The old list
                // must be the copy taken before clearing, because items is changed in place.
                DiffUtil.calculateDiff(diffCallback, true).dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
            }
        }
    }
}
