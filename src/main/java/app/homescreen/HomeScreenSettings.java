package app.homescreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import home.HomeModuleFactory;

/**
 *  This class manages the configuration of the home screen.
 */
public class HomeScreenSettings {

    // Notified when a changed module configuration has been saved.
    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Called only from saveModules, and only when notify is true and the new lists differ from the
     * saved ones.
     */
    public final List<ChangeListener> listeners = new ArrayList<>();

    public final Context context;

    public final String homeScreenPrefsName;
    public final String moduleListKey, moduleStateListKey;

    public HomeScreenSettings(Context context) {
        this.context = context;

        homeScreenPrefsName = context.getString(R.string.haf_preference_home_screen);
        moduleListKey = context.getString(R.string.haf_preference_home_screen_module_list);
        moduleStateListKey = context.getString(R.string.haf_preference_home_screen_module_state_list);

        // When the home screen is not editable, saved preferences are left as they are;
        // getVisibleModules then returns every configured module.
        boolean sortable = AppConfig.instance.isHomeScreenEditable();
        if (!sortable)
            return;

        // Pre-existing configuration ...
        List<ModuleItem> savedModules = loadSavedModules();
        // Nothing saved yet: seed the preferences with every configured module in config order,
        // each with its default state from config.
        if (savedModules.isEmpty()) {
            saveModules(getAllModules(), loadModuleStates(), false);
            return;
        }

        // 1. Compare all modules (defined in config) with the saved modules
        List<ModuleItem> modules = getAllModules();
        // One default state per configured module, in the same order as modules; new modules take
        // their state from here.
        List<ModuleItem.ModuleState> states = loadModuleStates();
        savedModules = loadSavedModules();
        List<ModuleItem.ModuleState> savedStates = loadSavedStates();

        // 2. Identify modules which are in saved configuration, but which are no longer configured
        List<ModuleItem> removedModules = new ArrayList<>(savedModules);
        removedModules.removeAll(modules);
        for (ModuleItem module : removedModules) {
            // Take the index before removing the module, so the state at the same position is
            // dropped and both lists stay aligned.
            int index = savedModules.indexOf(module);
            savedStates.remove(index);
            savedModules.remove(module);
        }

        // New modules go right after the last visible saved module, ahead of any trailing
        // invisible ones. Example: states [VISIBLE, INVISIBLE, VISIBLE, INVISIBLE] give 3. With no
        // visible module this stays 0.
        int addIndex = 0;
        // Find last visible module to place all new modules at end of visible modules ...
        for (int i = savedStates.size()-1; i >= 0; i--) {
            if (savedStates.get(i) == ModuleItem.ModuleState.VISIBLE) {
                addIndex = i + 1;
                break;
            }
        }
        // 3. Identify new modules which are not in saved configuration, but which are configured
        List<ModuleItem> newModules = new ArrayList<>(modules);
        newModules.removeAll(savedModules);

        for (ModuleItem item : newModules) {
            savedModules.add(addIndex, item);
            savedStates.add(addIndex, states.get(modules.indexOf(item)));
            // Advancing the index keeps the new modules in config order.
            addIndex++;
        }

        // 4. Create new module configuration
        // If nothing at all has been changed, hasChanges(..) returns false so that save does not happen.
        saveModules(savedModules, savedStates, false);
    }

    /**
     * states is matched to modules by position, so it needs at least modules.size() entries or
     * get(i) throws.
     */
    public final List<ModuleItem> filterByState(List<ModuleItem> modules, List<ModuleItem.ModuleState> states, ModuleItem.ModuleState state) {
        List<ModuleItem> filteredModules = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            if (states.get(i) == state)
                filteredModules.add(modules.get(i));
        }
        return filteredModules;
    }

    public List<ModuleItem> getVisibleModules() {
        if (!AppConfig.instance.isHomeScreenEditable()) {
            return getAllModules();
        }
        return filterByState(loadSavedModules(), loadSavedStates(), ModuleItem.ModuleState.VISIBLE);
    }

    public List<ModuleItem> getInvisibleModules() {
        if (!AppConfig.instance.isHomeScreenEditable()) {
            return new ArrayList<>();
        }
        return filterByState(loadSavedModules(), loadSavedStates(), ModuleItem.ModuleState.INVISIBLE);
    }

    /**
     * Returns all available modules which are defined in the app config
     * @return All modules, defined in app config
     */
    public final List<ModuleItem> getAllModules() {
        String[] modules = AppConfig.instance.getHomeModules();

        List<ModuleItem> configured = HomeModuleFactory.createHomeModules(context, modules);

        return configured;
    }

    /**
     * Returns the user-saved modules from the preferences.
     * (Not considering any newly added module).
     * @return the module configuration which can be user-modified ("sorted")
     */
    public final List<ModuleItem> loadSavedModules() {
        SharedPreferences prefs = getPrefs();
        String[] strMethods = prefs.getString(moduleListKey, "").split(",");

        List<ModuleItem> loaded = HomeModuleFactory.createHomeModules(context, strMethods);

        return loaded;
    }

    /**
     * Returns the default module states from the app config.
     * @return one state per configured module
     */
    public final List<ModuleItem.ModuleState> loadModuleStates() {
        // Missing or unknown entries in HOME_MODULE_STATE fall back to the default state, and an
        // unknown default falls back to VISIBLE. Example: 3 modules and config [INVISIBLE] give
        // [INVISIBLE, default, default].
        int size = AppConfig.instance.getHomeModules().length;
        ModuleItem.ModuleState[] states = new ModuleItem.ModuleState[size];

        String[] config = AppConfig.instance.getStringArray("HOME_MODULE_STATE", "");
        ModuleItem.ModuleState defaultState;
        String stateSting = AppConfig.instance.settings.getString("HOME_MODULE_DEFAULT_STATE", "VISIBLE");
        try {
            defaultState = ModuleItem.ModuleState.valueOf(stateSting);
        }
        catch (IllegalArgumentException e) {
            defaultState = ModuleItem.ModuleState.VISIBLE;
        }

        for (int i = 0; i < size; i++) {
            try {
                states[i] = ModuleItem.ModuleState.valueOf(config[i]);
            }
            catch (IllegalArgumentException | IndexOutOfBoundsException iae) {
                states[i] = defaultState;
            }
        }
        // Arrays.asList is fixed size: callers cannot add to or remove from this list.
        return Arrays.asList(states);
    }

    public final List<ModuleItem.ModuleState> loadSavedStates() {
        SharedPreferences prefs = getPrefs();
        String[] strStates = prefs.getString(moduleStateListKey, "").split(",");

        List<ModuleItem.ModuleState> loaded = new ArrayList<>(strStates.length);
        for (String str : strStates) {
            // valueOf throws IllegalArgumentException for any unknown name; unlike
            // loadModuleStates there is no fallback here.
            loaded.add(ModuleItem.ModuleState.valueOf(str));
        }
        return loaded;
    }

    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences(homeScreenPrefsName, Context.MODE_PRIVATE);
    }

    /**
     *
     * @param newModules The new module list
     * @param newStates  The new module states
     * @return true if the modules or states differ from the saved ones
     */
    public boolean hasChanges(List<ModuleItem> newModules, List<ModuleItem.ModuleState> newStates) {
        // Order matters: the same modules in a different order count as a change. Modules are
        // matched by ModuleItem.equals.
        return (!loadSavedModules().equals(newModules) || !loadSavedStates().equals(newStates));
    }

    /**
     * Save the newly ordered module list.
     * @param notify If "true", all registered ChangeListeners are notified.
     */
    public void saveModules(List<ModuleItem> modules, List<ModuleItem.ModuleState> states, boolean notify) {
        if (hasChanges(modules, states)) {
            // Modules are stored as a comma-joined list of values derived from moduleId. States
            // are stored as their enum names, which loadSavedStates reads back with valueOf.
            List<Object> list = new ArrayList<>(modules.size());
            for (ModuleItem module : modules) {
                list.add(androidx.constraintlayout.motion.widget.EnumInts.homeModuleName(module.moduleId));
            }
            getPrefs().edit().putString(moduleListKey, TextUtils.join(",", list)).apply();
            getPrefs().edit().putString(moduleStateListKey, TextUtils.join(",", states)).apply();

            // Listeners run only after an actual write, never when nothing changed.
            if (notify) {
                for (ChangeListener listener : listeners) {
                    listener.onChanged();
                }
            }
        }
    }
}
