/*
 * RecyclerView holder for the home-screen editor list. Every holder inflates both a module row and
 * a section row. The constructor resolves the module row and the section row once and keeps their
 * child views, so bind code can switch between the two rows and fill them without further lookups.
 */
package app.home.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

public class EditorModuleViewHolder extends RecyclerView.ViewHolder {

    public View moduleItemView;
    public View sectionItemView;
    public TextView sectionTitle;
    public TextView sectionDescription;
    public View sectionDragTarget;
    public TextView moduleTitle;
    public ImageView moduleHandle;
    public ImageView moduleAddRemove;

    public EditorModuleViewHolder(View v) {
        super(v);
        moduleItemView = v.findViewById(R.id.view_home_screen_editor_module_item);
        sectionItemView = v.findViewById(R.id.view_home_screen_editor_section_item);
        // Child lookups are scoped to the section or module row, so the same child view IDs
        // elsewhere in the item layout cannot be picked up by mistake.
        sectionTitle = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_title);
        sectionDescription = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_description);
        // The item layout must contain both rows, because findViewById returns null for a missing
        // view and the child lookups below would then fail on that null row.
        sectionDragTarget = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_drag_target);
        moduleTitle = moduleItemView.findViewById(R.id.view_home_module_item_title);
        moduleHandle = moduleItemView.findViewById(R.id.view_home_module_item_handle);
        moduleAddRemove = moduleItemView.findViewById(R.id.view_home_module_item_add_remove);
    }
}
