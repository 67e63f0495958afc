/*
 * Keeps a Vector of MenuAction entries whose changes schedule a menu refresh. onPrepareOptionsMenu
 * later adds whichever are missing to the activity menu or, for a tablet dialog, to the Toolbar
 * built in buildDialog and placed beside the content in onStart. Work that needs a context is
 * queued by runWhenAttached and drained in onAttach. A lazily created TooltipManager shows its
 * next tooltip after the first layout following onResume and is emptied in onPause, while
 * BackPressCallback is enabled only when a pending action exists and the fragment is resumed.
 */
package app.binding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.activity.OnBackPressedCallback;
import app.config.ActivityHost;
import app.config.ActivityResultListener;
import app.config.AppEnvironment;
import app.config.ToolbarActivityProvider;
import app.core.TaskWorker;
import app.format.FragmentRegistry;
import app.home2.HomeEditorScreen;
import app.velnono.OnboardingFragment;
import app.navigation.HasScreenNavigation;
import app.toolbar.ToolbarBuilder;
import app.tooltip.TooltipManager;
import app.tooltip.TooltipManagerFactory;
import de.talnolor.android.screennavigation.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.utils.AppUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import navigation.map.NavigateMapScreen;
import permission.PermissionHost;
import permission.PermissionResultListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment shown either embedded or as a dialog. In dialog mode with AppUtils.isTablet
 * set, it builds its own toolbar and menu. It also relays activity results and permission results
 * to registered listeners.
 */
public class ToolbarDialogFragment extends DialogFragment implements ActivityHost, PermissionHost {
    public static final int NO_REQUEST = 0;
    @Deprecated
    public AppEnvironment talnolorContext;
    /**
     * Plain list; onActivityResult iterates a copy, so a listener may remove itself while being
     * notified, as FileChooserResultListener does.
     */
    public final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * Copy-on-write, so listeners can add or remove themselves during onRequestPermissionsResult
     * without breaking the loop.
     */
    public final List<PermissionResultListener> permissionListeners = new CopyOnWriteArrayList<>();
    /**
     * Every Vector call is synchronized. onPrepareOptionsMenu iterates over a copy taken in one
     * synchronized call.
     */
    public final Vector<MenuAction> menuActions = new Vector<>();
    public boolean isReady = false;

    /**
     * Übergeordnetes {@link ToolbarDialogFragment}, an das der Titel weitergereicht wird.
     */
    public ToolbarDialogFragment parentFragment = null;

    @Nullable
    public View toolbarView;

    public String title;

    /**
     * Own flag backing the overridden getShowsDialog and setShowsDialog; show sets it to true, and
     * onAttach reads it to decide on the back callback.
     */
    public boolean showsDialog = false;

    /**
     * Starts disabled; onResume enables it only when pendingAction is set, and onPause disables
     * it.
     */
    public final BackPressCallback backPressCallback = new BackPressCallback();

    public class BackPressCallback extends OnBackPressedCallback {
        public BooleanAction pendingAction = null;

        public BackPressCallback() {
            super(false);
        }

        @Override
        public void handleOnBackPressed() {
            // Returning false means the action did not consume the press. The callback turns
            // itself off first, so re-dispatching reaches the next callback or the default
            // behaviour instead of landing here again in a loop. It stays off until updateEnabled
            // runs.
            BooleanAction action = pendingAction;
            if (action != null && !action.run()) {
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }

        public void updateEnabled() {
            // The enabled state is recomputed only when updateEnabled is called, which onResume
            // does.
            setEnabled(pendingAction != null && isResumed());
        }
    }

    /**
     * Held so onPause can detach it if no layout pass happened after resume.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * TooltipManager created lazily by getMapController and kept once created.
     */
    public TooltipManager mapController;

    /**
     * Filled by runWhenAttached while no context is attached, and drained in order by onAttach.
     */
    public final Queue<Runnable> pendingActions = new LinkedList<>();
    /**
     * When set before onCreate, dialog mode is switched off in the base DialogFragment.
     */
    public boolean hideDialog;
    public ToolbarDialogFragment nestedFragment;
    public Dialog dialog;
    @Nullable
    private OnBackPressedCallback screenBackCallback;

    public ToolbarDialogFragment() {
        // Retained instance: the fragment object, with its menu actions, listeners and pending
        // queue, survives activity recreation instead of being rebuilt. setHasOptionsMenu is
        // required for onPrepareOptionsMenu and onOptionsItemSelected to be called.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Synchronisation mit der FragmentRegistry
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    @Deprecated
    public ToolbarDialogFragment(AppEnvironment talnolorContext) {
        this();
        // A null environment is rejected up front; getContext later falls back to it while the
        // fragment is detached.
        if (talnolorContext == null) {
            throw new IllegalArgumentException("TalnolorContext nicht definiert.");
        }
        this.talnolorContext = talnolorContext;
    }

    /**
     * Fügt einen Menüpunkt ohne Icon hinzu
     *
     * @param title    Der Titel
     * @param priority Die Priorität des Menüpunkts
     * @return Das hinzugefügte Menüelement
     */
    public SimpleMenuAction addMenuItemWithoutIcon(int title, int priority, Runnable action) {
        return addMenuItem(title, 0, priority, action);
    }

    /**
     * Fügt einen Menüpunkt mit den angegebenen Daten hinzu
     *
     * @param title    die Überschrift
     * @param resIcon  das Icon des Menüpunkts
     * @param priority Die Priorität des Menüpunkts
     * @return Das hinzugefügte Menüelement
     */
    public SimpleMenuAction addMenuItem(@StringRes int title, @DrawableRes int resIcon, int priority, Runnable action) {
        SimpleMenuAction menuItem = new SimpleMenuAction(action, title);
        menuItem.setTitleResId(title);
        menuItem.setIconResId(resIcon);
        menuItem.setPriority(priority);
        addMenuAction(menuItem);
        return menuItem;
    }

    public MenuAction addMenuAction(MenuAction menuAction) {
        // indexOf uses MenuAction.equals, so an equal action already present is replaced at its
        // position in the Vector; otherwise it is appended. Either way a refresh is scheduled.
        int menuActionIndex = menuActions.indexOf(menuAction);
        if (menuActionIndex >= 0) {
            menuActions.set(menuActionIndex, menuAction);
        } else {
            menuActions.add(menuAction);
        }
        refreshMenu();
        return menuAction;
    }

    public void removeMenuAction(MenuAction menuAction) {
        // Null is ignored; removal also matches through equals.
        if (menuAction != null) {
            menuActions.removeElement(menuAction);
            refreshMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hideDialog) {
            super.setShowsDialog(false);
        }
        // Fragments with a parentFragment skip this, so only a top-level screen schedules the
        // BannerTask.
        applyActivityMenu();
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final, so subclasses customise the dialog through buildDialog instead.
        return buildDialog(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Posted to the main looper so FragmentTask with code 1 runs after the current
        // configuration dispatch has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new FragmentTask(this, 1));
    }

    public Dialog buildDialog(Bundle savedInstanceState) {
        // Kept in a field because onStart and getMapController use it to choose tablet behaviour.
        Dialog dialog = this.dialog = super.onCreateDialog(savedInstanceState);
        // Phones keep the platform dialog title; tablets hide it and use the Toolbar from
        // createToolbar, which onStart inserts above the content.
        if (!AppUtils.isTablet) {
            dialog.setTitle(title);
        } else {
            toolbarView = createToolbar();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.haf_background_window);
            }
        }
        return dialog;
    }

    private void refreshMenu() {
        // Schedules FragmentTask with code 0 through AppUtils.runOnUiThread; called after every
        // change to menuActions and when the tablet toolbar menu is set up.
        AppUtils.runOnUiThread(new FragmentTask(this, 0));
    }

    @Override
    public Context getContext() {
        // Before onAttach or after onDetach the base context is null; the AppEnvironment from the
        // constructor or from onAttach then supplies one.
        Context context = super.getContext();
        if (context == null && talnolorContext != null) {
            context = talnolorContext.getContext();
        }
        return context;
    }

    @Nullable
    public TaskWorker getNavigationView() {
        // Subclasses that return a worker get a BannerTask with code 0 from applyActivityMenu and
        // with code 1 from onDestroy.
        return null;
    }

    /**
     * Erzeugt die Titelleiste für den Dialog mit Zurück-Navigation und Titel.
     *
     * @return Die Titelleiste
     */
    public View createToolbar() {
        Context context = getContext();
        ArrayList<View> items = new ArrayList<View>();

        ToolbarBuilder.BackClickListener backHandler = new ToolbarBuilder.BackClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        String title = this.title;
        // Inflated without a parent; onStart later adds it to the dialog's title-and-content
        // layout.
        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.haf_app_toolbar, null);
        toolbar.setNavigationContentDescription(R.string.haf_back);
        toolbar.setNavigationOnClickListener(backHandler);
        toolbar.setTitle(title);
        for (View view : items) {
            toolbar.addView(view);
        }
        return toolbar;
    }

    public final void goBack() {
        // Goes through the activity's back handling, so enabled back callbacks such as
        // backPressCallback get the first chance.
        requireActivity().onBackPressed();
    }

    public boolean isHomeEditor() {
        // Answered by type tests against specific screen classes rather than by overriding.
        return this instanceof HomeEditorScreen;
    }

    public boolean supportsSwipeBack() {
        return !(this instanceof OnboardingFragment);
    }

    public boolean hasTabLayout() {
        return !(this instanceof NavigateMapScreen);
    }

    public boolean supportsFullscreen() {
        return !(this instanceof OnboardingFragment);
    }

    /**
     * Whether the screen brings its own action bar instead of the activity's toolbar; screens that
     * do override this.
     */
    public boolean hasActionBar() {
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the toolbar and content are detached from the previous layout
        // before going into a fresh container; a View that still has a parent cannot be added
        // again.
        if (AppUtils.isTablet && dialog != null) {
            LayoutInflater inflater = dialog.getLayoutInflater();
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.haf_dialog_title_content_container, null);

            // ggf. menu hinzufügen
            if (toolbarView instanceof Toolbar) {
                Toolbar toolbar = (Toolbar) toolbarView;
                // The empty menu resource gives the Toolbar a Menu that onPrepareOptionsMenu
                // fills. Clicks go through ToolbarActivityProvider, and refreshMenu schedules the
                // fill.
                toolbar.inflateMenu(R.menu.haf_empty);

                // hook der den Klick auf das Menü exposed
                toolbar.setOnMenuItemClickListener(new ToolbarActivityProvider(this, 1));
                refreshMenu();
            }

            // Titelleiste einfügen
            if (toolbarView != null) {
                if (toolbarView.getParent() != null) {
                    ((android.view.ViewGroup) (toolbarView.getParent())).removeView(toolbarView);
                }
                layout.addView(toolbarView);
            }

            // Inhalt einfügen
            View container = getView();
            if (container != null) {
                if (container.getParent() != null) {
                    ((android.view.ViewGroup) (container.getParent())).removeView(container);
                }

                container.setMinimumWidth(requireContext().getResources().getDimensionPixelSize(R.dimen.haf_tablet_dialog_min_width));
                layout.addView(container);
            }

            // Replaces the dialog's content with the assembled toolbar-plus-content layout.
            dialog.setContentView(layout);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // getActivity can be null here, and then no BannerTask is scheduled.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TaskWorker worker = getNavigationView();
            if (worker != null) {
                BannerTask runnable = new BannerTask(activity, worker, 1);
                AppUtils.runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // im Dialog wird das Menü der eigenen Toolbar verwendet
        if (AppUtils.isTablet && getShowsDialog()) {
            // In a tablet dialog the options go into the fragment's own Toolbar menu; without a
            // Toolbar nothing is added.
            View internalView = toolbarView;
            if (internalView == null || !(internalView instanceof Toolbar)) {
                return;
            }
            menu = ((Toolbar) internalView).getMenu();
        }

        for (MenuAction item : new ArrayList<>(menuActions)) {
            boolean contains = false;
            // Actions whose id already appears in the menu are skipped, so repeated prepares add
            // each action once; changed flags reach existing items through menuItemUpdater
            // instead.
            for (int j = 0; j < menu.size(); j++) {
                if (item.getItemId() == menu.getItem(j).getItemId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                item.addToMenu(menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the cached tooltip manager directly. It is null until getMapController has
        // created one, and runSelectedAction then skips tooltip dismissal.
        if (MenuAction.runSelectedAction(menuActions, item, mapController)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ActivityResultListener> listeners = new ArrayList<>(activityResultListeners);
        for (ActivityResultListener child : listeners) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void runWhenAttached(Runnable runnable) {
        // Checks the base context, not the overridden getContext, whose AppEnvironment fallback
        // would make a detached fragment look attached and run the action too early.
        if (super.getContext() == null) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Setzt den Titel, sobald das Fragment angehängt ist.
     */
    public void setTitle(int titleResId) {
        // A call made before attach is queued and runs at the next onAttach.
        runWhenAttached(new UiTask(this, titleResId));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An activity implementing AppEnvironment replaces any environment passed to the
        // deprecated constructor.
        if (context instanceof AppEnvironment) {
            talnolorContext = (AppEnvironment) context;
        }

        if (showsDialog) {
            // Registered with this fragment as lifecycle owner, so the dispatcher drops it when
            // the fragment is destroyed. Each attach in dialog mode adds a new one, and onDetach
            // removes it.
            screenBackCallback = new ScreenBackCallback(this, true);
            requireActivity().getOnBackPressedDispatcher().addCallback(this, screenBackCallback);
        }

        // run all pending run-when-attached calls
        while (true) {
            // Drained in insertion order; a runnable that calls runWhenAttached now runs
            // immediately because the context is set.
            Runnable runnable = pendingActions.poll();
            if (runnable != null) {
                runnable.run();
            } else {
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (screenBackCallback != null) {
            screenBackCallback.remove();
            screenBackCallback = null;
        }
    }

    @Override
    public void setShowsDialog(boolean showsDialog) {
        // Only the field changes; the base DialogFragment flag is set separately, as onCreate does
        // for hideDialog.
        this.showsDialog = showsDialog;
    }

    @Override
    public boolean getShowsDialog() {
        return showsDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        final View view = getView();
        if (view != null) {

            // add own Listener to show the next Tooltip after layout is done
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // One-shot: after the first layout pass it shows the next tooltip and unregisters
                // itself.
                @Override
                public void onGlobalLayout() {
                    if (mapController != null) {
                        mapController.showNext();
                    }
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        // isResumed is true from here on, so the back callback is re-evaluated now.
        backPressCallback.updateEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();

        final View view = getView();
        if (view != null && layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        TooltipManager mapController = getMapController();
        // When a tooltip view exists, the current tooltip is hidden and queued ones are discarded,
        // so none of them shows after the next resume.
        if (mapController != null && mapController.tooltipView != null) {
            // Vorige Tooltips entfernen
            mapController.hideCurrent();
            mapController.queue.clear();
        }

        backPressCallback.setEnabled(false);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Marks dialog mode before the transaction so onAttach registers the back callback. The
        // transaction stays off the back stack, and commitAllowingStateLoss allows showing after
        // state was saved, at the cost of the addition being lost on restore.
        showsDialog = true;
        transaction.disallowAddToBackStack();

        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    public ViewNavigator getViewNavigator() {
        FragmentActivity activity = requireActivity();

        // Throws UnsupportedOperationException when the host activity lacks HasScreenNavigation.
        if (!(activity instanceof HasScreenNavigation))
            throw new UnsupportedOperationException("the activity does not support view navigation");

        return ((HasScreenNavigation) activity).getNavigation();
    }

    @Override
    public void addResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    @Override
    public void removeResultListener(ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    @Override
    public void addListener(PermissionResultListener listener) {
        permissionListeners.add(listener);
    }

    @Override
    public void removeListener(PermissionResultListener listener) {
        permissionListeners.remove(listener);
    }

    @Override
    public void requestAppPermissions(String[] permissions, int requestCode) {
        // Results arrive in onRequestPermissionsResult, which forwards every request code to all
        // permission listeners.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (PermissionResultListener listener : permissionListeners) {
            listener.onPermissionCheckResult(requestCode, permissions, grantResults);
        }
    }

    /*
     * Tooltip Methoden
     */

    public TooltipManager getMapController() {
        // A tablet dialog uses the dialog window; otherwise the activity window is used if the
        // activity is a TooltipManagerFactory. A manager is created only once and only when the
        // activity is such a factory, so a tablet dialog in any other activity gets null.
        Activity activity = getActivity();
        Window window;
        if (AppUtils.isTablet && dialog != null) {
            window = dialog.getWindow();
        } else if (activity instanceof TooltipManagerFactory) {
            window = activity.getWindow();
        } else {
            window = null;
        }

        if (mapController == null && activity instanceof TooltipManagerFactory && window != null) {
            TooltipManagerFactory controllerFactory = (TooltipManagerFactory) activity;
            mapController = controllerFactory.createManager(window);
        }
        return mapController;
    }

    public static interface BooleanAction {
        /**
         * implements the given action and returns true if it handled the back press or false if it can't and the default action should be run
         *
         * @return true (consumed) or false (not consumed)
         */
        boolean run();
    }

    public final void applyActivityMenu() {
        // Nested fragments leave this to their parent.
        if (null != parentFragment) {
            // parentFragment ist vorhanden und das aktuelle Fragment ist untergeordnet
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        TaskWorker navigationView = getNavigationView();
        if (navigationView != null) {
            BannerTask runnable = new BannerTask(activity, navigationView, 0);
            AppUtils.runOnUiThread(runnable);
        }
    }

    /**
     * Setzt den Titel des Fragments und reicht ihn an das übergeordnete Fragment weiter.
     *
     * @param title neuer Titel
     */
    public void setTitle(String title) {
        // Only the field is set, and createToolbar reads it when the dialog is built. The parent
        // chain receives the same title, so a nested fragment's title becomes its parent's title
        // too.
        this.title = title;
        if (parentFragment != null) {
            parentFragment.setTitle(title);
        }
    }

}
