/*
 * Builds a fixed list of shortcuts from the action entries of the home-module menu configuration
 * and shows them as a clickable list. The constructor resolves each entry's title and icon, then
 * wires ShortcutsAdapter and ShortcutClickListener to the same list, so list positions match in
 * both. A click navigates by the entry's tag through navigationHandler, which must be assigned
 * before any click.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.MenuConfigKt;
import de.talnolor.app.menu.NavigationMenuBuilder;
import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ListAdapterBase;

public class HomeModuleShortcutsView extends HomeModuleView {

    /**
     * Must be assigned before the first click, or the click listener throws RuntimeException.
     */
    public MainNavigationHandler navigationHandler;

    /**
     * Filled once in the constructor; adapter and click listener both index it by list position.
     */
    public final List<ShortcutItem> shortcuts = new ArrayList<>();

    public HomeModuleShortcutsView(Context context) {
        super(context);

        shortcuts.clear();
        NavigationMenuBuilder builder = new NavigationMenuBuilder();
        MenuConfigKt.homeModuleShortcuts(builder);
        for (NavigationMenuBuilder.BaseEntryBuilder navigationEntry : builder.getItems()) {
            // Only action entries become shortcuts, so list positions count actions alone and skip
            // other entry kinds.
            if (navigationEntry instanceof NavigationMenuBuilder.ActionBuilder) {
                String screenTag = navigationEntry.getTag();
                // Title and icon resource IDs are resolved right away against this view's context.
                CharSequence title = getContext().getString(((NavigationMenuBuilder.ActionBuilder) navigationEntry).getTitle());
                Drawable icon = getContext()
                        .getDrawable(((NavigationMenuBuilder.ActionBuilder) navigationEntry).getIcon());
                shortcuts.add(new ShortcutItem(screenTag, title, icon));
            }
        }

        // Lets child views draw outside their own bounds.
        setClipChildren(false);
        inflateLayout(R.layout.haf_view_home_module_shortcuts);
        CustomListView list = findViewById(de.talnolor.common.R.id.home_module_shortcuts_list);
        list.setOnItemClickListener(new ShortcutClickListener());
        list.setAdapter(new ShortcutsAdapter());
    }

    @Override
    public void setActive(boolean active) {
        // Active state not used here
    }

    @Override
    public int getBackgroundResource() {
        // Resources.ID_NULL (0) means this module sets no background resource.
        return Resources.ID_NULL;
    }

    public static class ShortcutItem {
        public final String tag;
        public final CharSequence title;
        public final Drawable icon;

        public ShortcutItem(String tag, CharSequence title, Drawable icon) {
            this.tag = tag;
            this.title = title;
            this.icon = icon;
        }
    }

    public class ShortcutsAdapter extends ListAdapterBase {

        public ShortcutsAdapter() {

        }

        @Override
        public int getCount() {
            return shortcuts.size();
        }

        @Override
        public View getHeaderView(ViewGroup parent) {
            // Any request for a header view throws; the message points to the menu configuration.
            throw new IllegalArgumentException("HomeModuleShortcutsView seems to be missing configuration! See MenuConfig.kt");
        }

        @Override
        public View getView(int position, ViewGroup listParent) {
            ShortcutItem item = shortcuts.get(position);

            // A new item view is inflated on every call; none are reused.
            View view = LayoutInflater.from(HomeModuleShortcutsView.this.getContext()).inflate(R.layout.haf_view_home_module_shortcuts_item, listParent, false);

            TextView vTitle = view.findViewById(de.talnolor.common.R.id.home_module_shortcuts_item_title);
            // The null checks allow an item layout that lacks the title or the icon view.
            if (vTitle != null) {
                vTitle.setText(item.title);
            }

            ImageView vIcon = view.findViewById(de.talnolor.common.R.id.home_module_shortcuts_item_icon);
            if (vIcon != null) {
                vIcon.setImageDrawable(item.icon);
            }

            return view;
        }
    }

    public class ShortcutClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            if (navigationHandler == null) {
                throw new RuntimeException("navigationHandler was null! Did you call init()?");
            }
            // The clicked position's tag selects the navigation target.
            navigationHandler.performNavigation(
                        getContext(), shortcuts.get(position).tag);

        }
    }
}
