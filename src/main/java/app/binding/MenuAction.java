/*
 * Describes one options-menu entry by id, title, icon, priority and flags, and installs it into an
 * Android Menu. The id doubles as hashCode and menu item id, so runSelectedAction matches a
 * clicked MenuItem back to its action by id. After addToMenu, the UiTaskRunnable kept in
 * menuItemUpdater runs whenever setVisible or setEnabled is called; before that, those setters
 * only change fields.
 */
package app.binding;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.tooltip.TooltipManager;
import app.ui.UiTaskRunnable;
import de.talnolor.app.menu.actions.SimpleMenuAction;

import java.util.List;

public abstract class MenuAction {
    /**
     * Priorities are passed as the order argument of Menu.add, so lower values sort first.
     */
    public static final int PRIORITY_HIGHEST = 0;
    public static final int PRIORITY_HIGH = 5;
    public static final int PRIORITY_MEDIUM = 10;
    public static final int PRIORITY_LOW = 15;
    public static final int PRIORITY_LOWEST = 20;

    public final int id;
    public String title;
    public int titleResId;
    public int iconResId;
    public Runnable menuItemUpdater;
    public boolean visible = true;
    public boolean enabled = true;
    public int priority;
    public boolean showAsActionIfRoom = true;

    public MenuAction(int id) {
        this.id = id;
    }

    /**
     * Only the first action whose id equals the item's id runs; its tooltip is dismissed first
     * when it has a key and a manager is given. Returns false when no action matches, so callers
     * can fall back to default handling.
     */
    public static boolean runSelectedAction(List<MenuAction> actions, MenuItem item, @Nullable TooltipManager tooltipManager) {
        for (MenuAction menuAction : actions) {
            if (menuAction.getItemId() == item.getItemId()) {
                if (menuAction.getTooltipKey() != null && tooltipManager != null) {
                    tooltipManager.dismissKey(menuAction.getTooltipKey());
                }
                menuAction.performAction();
                return true;
            }
        }
        return false;
    }

    public MenuAction addToMenu(Menu menu) {
        // An existing item with the same id is left untouched, so calling this again neither
        // duplicates nor updates that item.
        if (menu.findItem(getItemId()) != null) {
            return this;
        }

        MenuItem menuItem;
        // A nonzero string resource wins over the plain title, which falls back to an empty string
        // when null.
        if (getTitleResId() != 0) {
            menuItem = menu.add(0, getItemId(), getPriority(), getTitleResId());
        } else {
            menuItem = menu.add(0, getItemId(), getPriority(), getTitle());
        }

        menuItem.setIcon(getIconResId());
        menuItem.setVisible(isVisible());
        menuItem.setShowAsAction(getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setEnabled(isEnabled());
        // Replaced on every successful add, so later updates go to the most recently created
        // MenuItem.
        menuItemUpdater = new UiTaskRunnable(this, menuItem);
        return this;
    }

    /**
     * zur Identifizierung der Menuitems
     */
    public int getItemId() {
        // Subclasses may override this; by default it yields the constructor id through hashCode.
        return hashCode();
    }

    /**
     * Führt die Aktion des Menüpunkts aus.
     */
    public abstract void performAction();

    public int getIconResId() {
        return iconResId;
    }

    public MenuAction setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public MenuAction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean getShowAsActionIfRoom() {
        return showAsActionIfRoom;
    }

    public MenuAction setShowAsActionIfRoom(boolean showAsActionIfRoom) {
        this.showAsActionIfRoom = showAsActionIfRoom;
        return this;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public MenuAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public MenuAction setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuAction setVisible(boolean visible) {
        this.visible = visible;
        if (menuItemUpdater != null) {
            menuItemUpdater.run();
        }
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Die ID der Aktion, die auch als ID des Menüpunkts dient.
     */
    @Override
    public final int hashCode() {
        return id;
    }

    public MenuAction setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (menuItemUpdater != null) {
            menuItemUpdater.run();
        }
        return this;
    }

    /**
     * Schlüssel des Tooltips, der beim Auswählen der Aktion geschlossen wird.
     * Nullable, so dass nicht alle MenuAction dazu genutzt werden müssen.
     */
    @Nullable
    public String getTooltipKey() {
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // True for the same object, or for a SimpleMenuAction with the same id; Vector.indexOf and
        // removeElement in ToolbarDialogFragment rely on this.
        return obj == this || ((obj instanceof SimpleMenuAction) && this.hashCode() == ((SimpleMenuAction) obj).hashCode());
    }
}
