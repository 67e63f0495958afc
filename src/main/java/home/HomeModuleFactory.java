/*
 * Turns an array of home module name strings into ModuleItem entries, keeping the input order.
 * Each string is matched by name against HomeModuleNames, then the ordinal of the match picks a
 * localized title resource and a fixed internal name; every item gets true as its last argument.
 * Strings with no match, and matches whose ordinal has no case, produce no item.
 */
package home;

import android.content.Context;

import androidx.constraintlayout.motion.widget.HomeModuleNames;

import de.talnolor.common.R;

import app.homescreen.ModuleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeModuleFactory {

    /**
     * Creates a list of {@link ModuleItem ModuleItems} for the given module names.
     * Each item gets its String resource as title and its internal module name.
     * Unknown names are skipped.
     *
     * @param context the context used to resolve the module titles
     * @param modules an array of home module name strings
     *
     * @return a list of resolved {@link ModuleItem ModuleItems}
     */
    public static List<ModuleItem> createHomeModules(Context context, String[] modules) {
        // modules must be non-null; a repeated name yields one item per occurrence, since each
        // string is resolved on its own.
        List<String> moduleNames = Arrays.asList(modules);
        // Holds only the title of the current item and is overwritten in each case before use.
        String moduleName = "";
        ArrayList<ModuleItem> newModules = new ArrayList<>();

        for (String strModuleName : moduleNames) {
            // 0 stays as the no-match marker; the first value whose name equals the string
            // replaces it and ends the search.
            int n = 0;
            // Each input string scans all values, so the work grows with the number of strings
            // times the number of module values.
            for (int x : HomeModuleNames.values()) {
                if (HomeModuleNames.name(x).equals(strModuleName)) {
                    n = x;
                    break;
                }
            }
            if (n != 0) {
                // The switch uses the ordinal of the match, while the ModuleItem stores the
                // matched value n itself.
                switch (HomeModuleNames.ordinal(n)) {

                    case 10:
                        moduleName = context.getString(R.string.haf_home_module_activeconnection);
                        newModules.add(new ModuleItem(n, moduleName, "activeconnection", true));
                        break;
                    case 11:
                        moduleName = context.getString(R.string.haf_home_module_shortcuts);
                        newModules.add(new ModuleItem(n, moduleName, "shortcuts", true));
                        break;
                    case 7:
                        moduleName = context.getString(R.string.haf_home_module_one_field_search);
                        newModules.add(new ModuleItem(n, moduleName, "onefieldsearch", true));
                        break;
                    case 12:
                        moduleName = context.getString(R.string.haf_home_module_rss_tabs);
                        newModules.add(new ModuleItem(n, moduleName, "rsstabs", true));
                        break;
                    // Ordinals 13 to 16 share one title and the internal name "rss", so their
                    // items differ only in n.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        moduleName = context.getString(R.string.haf_home_module_rss);
                        newModules.add(new ModuleItem(n, moduleName, "rss", true));
                        break;
                    case 17:
                        moduleName = context.getString(R.string.haf_home_module_poinearby);
                        newModules.add(new ModuleItem(n, moduleName, "nearbypois", true));
                        break;
                    case 8:
                        moduleName = context.getString(R.string.haf_home_module_simple_search);
                        newModules.add(new ModuleItem(n, moduleName, "simplesearch", true));
                        break;
                    case 6:
                        moduleName = context.getString(R.string.haf_home_module_plannedconnections);
                        newModules.add(new ModuleItem(n, moduleName, "plannedtrips", true));
                        break;
                    case 1:
                        moduleName = context.getString(R.string.haf_home_module_map);
                        newModules.add(new ModuleItem(n, moduleName, "map", true));
                        break;
                    case 3:
                        moduleName = context.getString(R.string.haf_home_module_nearby_departures);
                        newModules.add(new ModuleItem(n, moduleName, "nearbydepartures", true));
                        break;
                    case 9:
                        moduleName = context.getString(R.string.haf_home_module_ticketlink_list);
                        newModules.add(new ModuleItem(n, moduleName, "ticketlinks", true));
                        break;
                    case 18:
                        moduleName = context.getString(R.string.haf_home_module_eos_tickets);
                        newModules.add(new ModuleItem(n, moduleName, "tickets", true));
                        break;
                    case 4:
                        moduleName = context.getString(R.string.haf_home_module_favorite_connections);
                        newModules.add(new ModuleItem(n, moduleName, "favoriteconnections", true));
                        break;
                    case 5:
                        moduleName = context.getString(R.string.haf_home_module_connectionrequest);
                        newModules.add(new ModuleItem(n, moduleName, "tripplanner", true));
                        break;
                    // Ordinal 0 is a real case here, unlike the value 0 that marks no match above.
                    case 0:
                        moduleName = context.getString(R.string.haf_home_module_takeme);
                        newModules.add(new ModuleItem(n, moduleName, "ralnevik", true));
                        break;
                    case 2:
                        moduleName = context.getString(R.string.haf_home_module_customerlink);
                        newModules.add(new ModuleItem(n, moduleName, "customerlink", true));
                        break;
                }
            }
        }
        // A new list that may be empty, for example when no string matches.
        return newModules;
    }

}
