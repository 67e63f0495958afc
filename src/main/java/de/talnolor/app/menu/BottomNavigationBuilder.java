/*
 * Converts the bottom navigation defined by MenuConfigKt.bottomNavigation into display entries. A
 * fresh NavigationMenuBuilder is filled on each call, then every ActionBuilder item becomes a
 * SimpleEntry with its title string and icon drawable loaded from the context. Items of any other
 * builder type are skipped.
 */
package de.talnolor.app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.SimpleEntry;
import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.compat.AppDefaults;

/**
 * Creates all items that are used for the BottomNavigationMenu
 * from the definition in MenuConfig.kt
 */
public final class BottomNavigationBuilder {
	
	public static final BottomNavigationBuilder INSTANCE = new BottomNavigationBuilder();
	
	public BottomNavigationBuilder() {
	}
	
	/**
	 * Returns a new list on each call, in the order the builder reports its items.
	 */
	public static final List<NavigationMenuEntry> getEntries(Context context) {
		Intrinsics.checkNotNullParameter(context,"context");
		
		NavigationMenuBuilder builder = new NavigationMenuBuilder();
		MenuConfigKt.bottomNavigation(builder);
		
		ArrayList<NavigationMenuEntry> items = new ArrayList<>();
		for (NavigationMenuBuilder.BaseEntryBuilder entryBuilder : builder.getItems()) {
			if (entryBuilder instanceof NavigationMenuBuilder.ActionBuilder) {
				NavigationMenuBuilder.ActionBuilder actionEntry = (NavigationMenuBuilder.ActionBuilder) entryBuilder;
				Integer textColor = actionEntry.getTextColor();
				// A text color of 0 counts as unset and selects haf_bottom_nav_textcolor; any
				// nonzero resource ID is kept as given. getTextColor must not return null, because
				// the value is unboxed here.
				int textColorResource = textColor.intValue() != 0 ? textColor : R.color.haf_bottom_nav_textcolor;
				Integer backgroundResource = actionEntry.getBackground();
				// Same rule for the background: 0 selects haf_bottom_navigation_background.
				int backgroundRes = backgroundResource.intValue() != 0 ? backgroundResource : de.talnolor.android.R.drawable.haf_bottom_navigation_background;
				String tag = actionEntry.getTag();
				int priority = actionEntry.getPriority();
				// The title is a string resource ID, loaded here with the caller's context.
				String title = context.getString(actionEntry.requireTitle());
				int icon = actionEntry.getIcon();
				Object lock = AppDefaults.lock;
				// The icon is loaded as a Drawable now, so each entry carries the drawable itself
				// rather than its resource ID.
				Drawable drawable = context.getDrawable(icon);
				items.add(new SimpleEntry(
						tag,
						priority,
						backgroundRes,
						title,
						textColorResource,
						drawable
				));
			}
		}
		return items;
	}
	
}
