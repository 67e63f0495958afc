package de.talnolor.app.menu;

import de.talnolor.app.MainConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton object to store all navigation entries and provide a lookup table with clickable entries.
 */
public final class NavigationActionProvider {
    public static final NavigationActionProvider INSTANCE = new NavigationActionProvider();
    /**
     * Built once when the class loads. Only ActionBuilder entries count. With
     * USE_BOTTOM_NAVIGATION, bottom entries are added after the side drawer, so an equal tag takes
     * the bottom entry's action.
     */
    public static final Map<String, NavigationAction> actions = INSTANCE.createActions();

    /**
     * Retrieve the NavigationAction with the given tag. If no action exists, the return value is null.
     */
    public static final NavigationAction getAction(String tag) {
        return actions.get(tag);
    }

    public final Map<String, NavigationAction> createActions() {
        HashMap<String, NavigationAction> resultMap = new HashMap<>();

        NavigationMenuBuilder builder = new NavigationMenuBuilder();
        MenuConfigKt.sideDrawer(builder);
        if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            MenuConfigKt.bottomNavigation(builder);
        }

        // add all builder entries to resultMap if it's instance of action builder.
        for (NavigationMenuBuilder.BaseEntryBuilder entryBuilder : builder.getItems()) {
            if (entryBuilder instanceof NavigationMenuBuilder.ActionBuilder) {
                resultMap.put(entryBuilder.getTag(), ((NavigationMenuBuilder.ActionBuilder) entryBuilder).getAction());
            }
        }
        return resultMap;
    }

    public final void addAvailableAction(NavigationAction action) {
        // An action with an existing tag replaces the earlier one.
        actions.put(action.getTag(), action);
    }

    /**
     * Rebuilds from configuration only, so actions added through addAvailableAction are lost.
     */
    public final void resetActions() {
        actions.clear();
        Map<String, NavigationAction> createdActions = createActions();
        actions.putAll(createdActions);
    }
}
