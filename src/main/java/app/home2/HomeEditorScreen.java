/*
 * Lets the user reorder home screen modules and show or hide them, then writes the result back to
 * the settings object passed in. onCreateView builds the list once: a drag callback, an
 * ItemTouchHelper and an adapter are wired to one RecyclerView, seeded from the visible and
 * invisible modules, and a snapshot of the visible ones is kept. saveOrDiscard rebuilds the full
 * ordered module list from the adapter. When finishing is allowed it saves the list and sends
 * reorder or activation analytics; otherwise it asks the user to confirm. skipSaveCheck turns the
 * change check off until onResume clears it.
 */
package app.home2;

import app.binding.BackAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppEnvironment;
import app.config.ScreenEventHandler;
import app.home.HomeScreenEditorAdapter;
import app.homescreen.HomeScreenSettings;
import app.homescreen.ModuleItem;
import app.journey.ConfirmDialog;
import app.ui.UiTaskRunnable;
import app.widget.TaggedRunnable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;

import home.CardElevationCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeEditorScreen extends ToolbarDialogFragment {
    public static final int DEFAULT_FLAG = 0;
    public HomeScreenSettings moduleManager;
    public HomeScreenEditorAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView;
    public List<ModuleItem> originalModules;
    public boolean skipSaveCheck;

    public HomeEditorScreen(AppEnvironment services, HomeScreenSettings manager) {
        super(services);
        moduleManager = manager;
        setTitle(services.getContext().getString(R.string.haf_title_home_screen_editor));
        isReady = true;

        addMenuItemWithoutIcon(R.string.haf_action_done, DEFAULT_FLAG, new TaggedRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runWhenAttached(new UiTaskRunnable(this, new BackAction(this)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and then reused; on later calls it is first removed from its
        // old parent, because a view can have only one parent and the returned view will be
        // attached again.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(de.talnolor.android.R.layout.haf_screen_home_editor, container, false);
            CardElevationCallback modulesFragment = new CardElevationCallback(getContext());
            itemTouchHelper = new ItemTouchHelper(modulesFragment);
            adapter = new HomeScreenEditorAdapter(
                    getContext(),
                    itemTouchHelper,
                    moduleManager.getVisibleModules(),
                    moduleManager.getInvisibleModules(),
                    recyclerView
            );
            // The callback needs the adapter, and the adapter needs the touch helper that is built
            // from the callback, so this reference is set after construction to close that cycle.
            modulesFragment.adapter = adapter;
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // The visible modules as they were when the view was first built; saveOrDiscard
            // compares the saved result against them to decide which analytics event to send.
            originalModules = moduleManager.getVisibleModules();
        } else if (recyclerView.getParent() != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        return recyclerView;
    }

    /**
     * Returns true only when it opened the save-or-discard dialog, which needs changes, no skip
     * flag and allowFinishing false; in every other case, including right after saving, it returns
     * false.
     */
    public final boolean saveOrDiscard(boolean allowFinishing) {
        // Active items come first, then inactive ones, and moduleStates is filled in the same
        // order, so index i of both lists describes the same module; for example 3 active and 2
        // inactive give VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE.
        List<ModuleItem> modules = new ArrayList<>(adapter.activeItems);
        modules.addAll(adapter.inactiveItems);
        List<ModuleItem.ModuleState> moduleStates = new ArrayList<>();
        for (int i = 0; i < adapter.activeItems.size(); i++) {
            moduleStates.add(ModuleItem.ModuleState.VISIBLE);
        }
        for (int i = 0; i < adapter.inactiveItems.size(); i++) {
            moduleStates.add(ModuleItem.ModuleState.INVISIBLE);
        }

        if (!skipSaveCheck && moduleManager.hasChanges(modules, moduleStates)) {
            if (allowFinishing) {
                moduleManager.saveModules(modules, moduleStates, true);
                moduleManager.getVisibleModules();
                if (originalModules != null) {
                    boolean reordered = false;
                    // A reorder counts only when the visible list has the same size, every saved
                    // visible module was in the snapshot, and the order differs; for example [A,
                    // B, C] becoming [B, A, C].
                    if (moduleManager.getVisibleModules().size() == originalModules.size()) {
                        boolean containModules = true;
                        for (ModuleItem module : moduleManager.getVisibleModules()) {
                            if (!originalModules.contains(module)) {
                                containModules = false;
                                break;
                            }
                        }
                        if (containModules && !moduleManager.getVisibleModules().equals(originalModules)) {
                            reordered = true;
                        }
                    }

                    if (reordered) {
                        Webbug.trackEvent("homescreen-modules-reordered");
                    } else if (moduleManager.getVisibleModules().size() != originalModules.size()) {
                        StringBuilder nowActiveModules = new StringBuilder();
                        for (ModuleItem module : moduleManager.getVisibleModules()) {
                            // The separator is left out while the builder is still empty, so
                            // visible modules A and C give "A | C" with no leading separator.
                            nowActiveModules.append(nowActiveModules.length() == 0 ? "" : " | ").append(module.moduleKey);
                        }

                        StringBuilder nowInactiveModules = new StringBuilder();
                        for (ModuleItem module : moduleManager.getInvisibleModules()) {
                            nowInactiveModules.append(nowInactiveModules.length() == 0 ? "" : " | ").append(module.moduleKey);
                        }

                        Webbug.trackEvent("homescreen-modules-activated", new Webbug.Parameter("active", nowActiveModules.toString()));
                        Webbug.trackEvent("homescreen-modules-deactivated", new Webbug.Parameter("inactive", nowInactiveModules.toString()));
                    }
                }

            } else {
                // Without allowFinishing nothing is saved here; the user is asked instead, and the
                // answer goes to a ScreenEventHandler for this screen.
                ScreenEventHandler handler = new ScreenEventHandler(this);
                new ConfirmDialog(getContext(), handler, R.string.haf_question_save_or_discard, 0).dialog.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the change check back on each time the screen returns to the foreground.
        skipSaveCheck = false;
        Webbug.trackScreen(getActivity(), "homescreen-editor");
    }
}
