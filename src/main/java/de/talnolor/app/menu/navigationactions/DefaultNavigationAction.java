package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.menu.NavigationAction;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds tag, title and icon for a menu entry. getHasBadge always returns false here.
 */
public abstract class DefaultNavigationAction implements NavigationAction {
    public final String navTag;
    public final int titleResId;
    public final int iconResId;

    /**
     * @param tag   a unique identifier for this navigation action
     * @param title the resId of the title that should be shown in the navigation menu
     * @param icon  optional icon to show in the navigation menu
     */
    public DefaultNavigationAction(String tag, int title, int icon) {
        // Only the tag is checked. The title and icon ids are stored as given.
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.navTag = tag;
        this.titleResId = title;
        this.iconResId = icon;
    }

    // Default-argument constructor: bit 4 of the mask replaces the icon with 0
    public DefaultNavigationAction(String str, int i, int i2, int mask, DefaultConstructorMarker accessibilityHelper) {
        // Example: mask 4, as Logout passes, gives icon 0 whatever i2 is. Mask 0 keeps i2, and
        // mask 5 also drops it.
        this(str, i, (mask & 4) != 0 ? 0 : i2);
    }

    @Override
    public int getIcon() {
        return iconResId;
    }

    @Override
    public boolean getHasBadge() {
        return false;
    }

    @Override
    public String getTag() {
        return navTag;
    }

    @Override
    public int getTitle() {
        return titleResId;
    }
}
