/*
 * Backs a RecyclerView editor that shows home-screen modules in two sections, active then
 * inactive, each under its own header row. It maps two separate lists onto one position range: 0
 * is the active header, 1..A are active items, A+1 is the inactive header and the rest are
 * inactive items, where A = activeItems.size(). Every row uses one combined layout, and binding
 * shows either its section half or its module half. moveItem is reached from the add/remove button
 * or from a drag; it changes the lists, notifies the RecyclerView and rebinds the rows whose look
 * depends on the new counts.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.R;

import java.util.Collections;
import java.util.List;

import app.homescreen.ModuleItem;
import app.home.screen.EditorModuleViewHolder;

public class HomeScreenEditorAdapter extends RecyclerView.Adapter {
    public List<ModuleItem> activeItems;
    public Context context;
    /**
     * Holder last bound as the inactive-section header; null until that row has been bound.
     */
    public EditorModuleViewHolder inactiveHeader;
    /**
     * Used by ItemDragTouchListener to start a drag from a module's handle.
     */
    public ItemTouchHelper itemTouchHelper;
    public List<ModuleItem> inactiveItems;
    public RecyclerView recyclerView;

    public HomeScreenEditorAdapter(Context context, ItemTouchHelper itemTouchHelper, List<ModuleItem> activeItems, List<ModuleItem> inactiveItems, RecyclerView recyclerView) {
        this.context = context;
        this.itemTouchHelper = itemTouchHelper;
        this.activeItems = activeItems;
        this.inactiveItems = inactiveItems;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the section headers; for example, 3 active and 2 inactive modules
        // give 7 rows.
        return this.activeItems.size() + this.inactiveItems.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // Every view type inflates the same combined layout, and binding decides which half is
        // visible.
        return new EditorModuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_home_screen_editor_combined_item, parent, false));
    }

    /**
     * Position must be a module row, not a header: with A=3, position 2 reads activeItems[1] and
     * position 5 reads inactiveItems[0] (5 - 3 - 2). viewType 0 styles the row as active and 1 as
     * inactive; any other value only sets the title.
     */
    public void bindItemView(EditorModuleViewHolder holder, final int viewType, final int position) {
        final ModuleItem item;
        if (position <= this.activeItems.size()) {
            item = this.activeItems.get(position - 1);
        } else {
            item = this.inactiveItems.get(position - this.activeItems.size() - 2);
        }
        // A recycled holder may last have shown a header, so both halves are reset here.
        holder.sectionItemView.setVisibility(View.GONE);
        holder.moduleItemView.setVisibility(View.VISIBLE);
        if (item != null) {
            if (viewType == 0) {
                holder.moduleTitle.setTextColor(this.context.getColor(R.color.haf_text_ultra_dark));
                holder.moduleHandle.setColorFilter(this.context.getColor(R.color.haf_text_ultra_dark));
                bindToggle(holder, true);
            } else if (viewType == 1) {
                bindToggle(holder, false);
                holder.moduleTitle.setTextColor(this.context.getColor(R.color.haf_text_dark));
                holder.moduleHandle.setColorFilter(this.context.getColor(R.color.haf_text_dark));
            }
            holder.moduleTitle.setText(item.name);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindToggle(final EditorModuleViewHolder holder, boolean active) {
        holder.moduleAddRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Targeting the inactive header position A+1 toggles the module: from the active
                // section it is inserted first in the inactive list, and from the inactive section
                // it is appended to the active list. The position is read at click time because
                // the row may have moved since it was bound.
                HomeScreenEditorAdapter.this.moveItem(holder.getAdapterPosition(), HomeScreenEditorAdapter.this.activeItems.size() + 1);
            }
        });
        holder.moduleHandle.setVisibility(View.VISIBLE);
        holder.moduleHandle.setOnTouchListener(new ItemDragTouchListener(this, holder));
        if (active) {
            holder.moduleAddRemove.setImageResource(de.talnolor.android.R.drawable.haf_ic_visibility);
            holder.moduleAddRemove.setColorFilter(this.context.getColor(R.color.haf_primary));
            holder.moduleAddRemove.setContentDescription(this.context.getString(de.talnolor.common.R.string.haf_descr_homescreen_editor_statusicon_active));
            // The last remaining active module can be neither hidden nor dragged, so at least one
            // module stays active.
            if (this.activeItems.size() <= 1) {
                holder.moduleAddRemove.setOnClickListener(null);
                holder.moduleHandle.setVisibility(View.GONE);
                holder.moduleHandle.setOnTouchListener(null);
            }
            return;
        }
        holder.moduleAddRemove.setImageResource(de.talnolor.android.R.drawable.haf_ic_visibility_off);
        holder.moduleAddRemove.setColorFilter(this.context.getColor(R.color.haf_text_dark));
        holder.moduleAddRemove.setContentDescription(this.context.getString(de.talnolor.common.R.string.haf_descr_homescreen_editor_statusicon_inactive));
    }

    /**
     * from and to are adapter positions. The view types are read before the lists change, so
     * fromType and toType describe the old layout.
     */
    public void moveItem(int from, int to) {
        int fromType = getViewType(from);
        int toType = getViewType(to);
        notifyItemMoved(from, to);
        if (from <= this.activeItems.size() && to > this.activeItems.size()) {
            // The insertion index is computed with the active size before the removal: with A=3
            // and to=4 it is 0.
            this.inactiveItems.add(to - (this.activeItems.size() + 1), this.activeItems.remove(from - 1));
        } else if (from > this.activeItems.size() && to <= this.activeItems.size() + 1) {
            // With A=3, moving from position 5 to 4 removes inactiveItems[0] and appends it as
            // activeItems[3].
            this.activeItems.add(to - 1, this.inactiveItems.remove(from - this.activeItems.size() - 2));
        } else if (from <= this.activeItems.size() && to <= this.activeItems.size()) {
            // Within one section the two entries are exchanged, which is the same as a move when
            // the positions are adjacent.
            Collections.swap(this.activeItems, from - 1, to - 1);
        } else {
            Collections.swap(this.inactiveItems, from - (this.activeItems.size() + 2), to - (this.activeItems.size() + 2));
        }
        EditorModuleViewHolder header = this.inactiveHeader;
        if (header != null) {
            // When the inactive section is empty, the header's drag target is shown so modules can
            // still be dropped there.
            if (this.inactiveItems.isEmpty()) {
                this.inactiveHeader.sectionDragTarget.setVisibility(View.VISIBLE);
            } else {
                header.sectionDragTarget.setVisibility(View.GONE);
            }
        }
        // Row 1 is the first active module; rebinding it applies the single-active-module lock
        // again, or lifts it once a second module is active.
        EditorModuleViewHolder oldHolder = (EditorModuleViewHolder) this.recyclerView.findViewHolderForAdapterPosition(1);
        if (oldHolder != null) {
            if (this.activeItems.size() == 1) {
                bindToggle(oldHolder, true);
                oldHolder.moduleHandle.setVisibility(View.GONE);
            } else {
                bindToggle(oldHolder, true);
                oldHolder.moduleHandle.setVisibility(View.VISIBLE);
            }
        }
        // A row that crossed sections is restyled at once with the opposite type.
        if (fromType != toType) {
            EditorModuleViewHolder movedHolder = (EditorModuleViewHolder) this.recyclerView.findViewHolderForAdapterPosition(to);
            if (movedHolder != null) {
                bindItemView(movedHolder, fromType == 0 ? 1 : 0, to);
            }
        }
    }

    // 2: header of the active section, 0: active module, 3: header of the inactive section, 1: inactive module
    public int getViewType(int position) {
        if (position == 0) {
            return 2;
        }
        // With A=3: position 0 gives 2, positions 1 to 3 give 0, position 4 gives 3, and 5 and
        // above give 1.
        if (position <= this.activeItems.size()) {
            return 0;
        }
        if (position == this.activeItems.size() + 1) {
            return 3;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditorModuleViewHolder vh = (EditorModuleViewHolder) viewHolder;
        int viewType = getViewType(position);
        if (viewType == 3 || viewType == 2) {
            if (viewType == 2) {
                vh.sectionTitle.setText(de.talnolor.common.R.string.haf_active_modules_section_title);
                vh.sectionDescription.setText(de.talnolor.common.R.string.haf_active_modules_section_description);
                vh.sectionDragTarget.setVisibility(View.GONE);
            } else {
                // Remembered so moveItem can toggle this header's drag target without rebinding
                // it.
                this.inactiveHeader = vh;
                vh.sectionTitle.setText(de.talnolor.common.R.string.haf_inactive_modules_section_title);
                vh.sectionDescription.setText(de.talnolor.common.R.string.haf_inactive_modules_section_description);
                if (this.inactiveItems.isEmpty()) {
                    vh.sectionDragTarget.setVisibility(View.VISIBLE);
                }
            }
            vh.moduleItemView.setVisibility(View.GONE);
            vh.sectionItemView.setVisibility(View.VISIBLE);
            return;
        }
        bindItemView(vh, viewType, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        EditorModuleViewHolder holder = (EditorModuleViewHolder) viewHolder;
        // The base call runs the two-argument onBindViewHolder, so the row is fully bound first; a
        // non-empty payload then binds the module part once more.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads != null && !payloads.isEmpty()) {
            bindItemView(holder, getViewType(position), position);
        }
    }
}
