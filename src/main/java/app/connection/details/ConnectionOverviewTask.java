/*
 * Runs one of several actions on a ConnectionListScreen, chosen by an integer task id, so that a
 * single Runnable type can serve as the setup step, a UI-thread step and the callback behind menu
 * items. Id 1 builds the screen's adapters and menu entries, and creates new instances with ids 3
 * to 6 as the callbacks of those entries. Id 0 reloads the interval subscription from the
 * repository and then posts id 2 to the UI thread, which brings the subscription views up to date.
 * The task keeps only its id and the screen, and writes every result into the screen's public
 * fields.
 */
package app.connection.details;

import notification.push.AboViewModel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.shortcuts.ShortcutType;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import app.journey.ShortcutEditorFragment;
import flyout.MapFlyout;
import app.format.PushAboTexts;
import app.format.ViewUtils;
import androidx.core.content.pm.ShortcutManagerCompat;
import app.ui2.ConnectionGroupHelper;
import app.ui2.ConnectionListAdapter;
import app.ui2.ViewListAdapter;
import app.messages.MessageMappingRegistry;
import app.options.ui.ViaExpandAdapter;
import push.AboConverters;
import app.push5.AboRepository;
import app.shortcuts.RecordUsageTask;
import app.shortcuts.RequestShortcutKey;
import app.shortcuts.ShortcutController;
import app.shortcuts.ShortcutIntentBuilder;
import app.connection.request.TripRequest;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionOverviewTask implements Runnable {
    /**
     * Selects the branch in run(): ids 0 to 6 each have their own case, and any other value falls
     * through to the shortcut-usage default.
     */
    public final int taskId;
    public final ConnectionListScreen screen;

    public ConnectionOverviewTask(ConnectionListScreen manager, int taskId) {
        this.taskId = taskId;
        this.screen = manager;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                ConnectionListScreen screen = this.screen;
                if (screen.intervalAbo != null) {
                    // Fetches the subscription again by its id, so the screen works with the copy
                    // the repository holds rather than the one it was opened with.
                    JourneyMonitor monitor = AboRepository.getInstance().findById(screen.intervalAbo.getId());
                    AboViewModel model = screen.aboViewModel;
                    // Updates only when a view model exists and the lookup gave an
                    // IntervalPushAbo; a null result fails instanceof, and the old object stays in
                    // place.
                    if (model != null && monitor instanceof IntervalPushAbo) {
                        screen.intervalAbo = (IntervalPushAbo) monitor;
                        model.loadAbo(screen.intervalAbo, false);
                    }
                }
                // Case 2 changes views, so it is posted to the UI thread; it runs after the reload
                // attempt even when there is no subscription.
                AppUtils.runOnUiThread(new ConnectionOverviewTask(screen,2));
                break;
            }
            case 1: {
                ConnectionListScreen screen = this.screen;
                screen.setTitle(R.string.haf_title_conn_overview);
                // Only mode 3 gets a group helper; the group path of ConnectionRefreshTask reads
                // screen.groupHelper.
                if (screen.mode == 3) {
                    screen.groupHelper = new ConnectionGroupHelper(screen.requireContext());
                }

                // Mode 2 uses the via adapter with callbacks 0 and 1. Every other mode uses the
                // connection list adapter with callback 2, and its boolean argument says whether
                // an interval subscription exists.
                if (screen.mode == 2) {
                    screen.listAdapter = new ViaExpandAdapter(screen.environment, new ScreenCallback(screen, 0), new ScreenCallback(screen, 1));
                } else {
                    screen.listAdapter = new ConnectionListAdapter(screen.requireContext(), null,
                            screen.intervalAbo != null, new ScreenCallback(screen, 2));
                    // Sort options exist only in mode 3, and only when OVERVIEW_SHOW_SORT_BUTTONS
                    // is set; the flag defaults to false.
                    if (screen.mode == 3 && AppConfig.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false)) {
                        Context context = screen.requireContext();
                        List<ConnectionGroupConfiguration> groups = MainConfig.instance.getConnectionGroups().getGroups();
                        String selectedId = AppPreferences.getInstance().sortCacheKey;
                        ConnectionGroupConfiguration sortGroup = null;
                        // With no stored key, the first group is taken. With a stored key that
                        // matches no id, sortGroup stays null and the fallback below also picks
                        // the first group; for example, key "x" against ids "a" and "b" gives
                        // group "a".
                        if (selectedId != null) {
                            // Look up the last selected group by its id
                            for (ConnectionGroupConfiguration group : groups) {
                                if (selectedId.equals(group.getId())) {
                                    sortGroup = group;
                                    break;
                                }
                            }
                        } else {
                            sortGroup = groups.get(0);
                        }
                        screen.sortOptions = new ConnectionSortOptionsLayout.SortOptionsAdapter(
                                context,
                                sortGroup == null ? groups.get(0) : sortGroup);
                    }
                }

                // Header and footer adapters are filled from the registry entries stored under
                // these two fixed keys.
                MessageMappingRegistry registry = MessageMappingRegistry.getInstance(screen.getContext());
                screen.headerAdapter = new ViewListAdapter<>(screen.getContext(), registry.groups.get("ConnectionOverviewHeader"), null);
                screen.footerAdapter = new ViewListAdapter<>(screen.getContext(), registry.groups.get("ConnectionOverviewFooter"), null);

                // Set after the if/else because both branches assign listAdapter; pushEnabled
                // mirrors whether a subscription is present.
                screen.listAdapter.pushEnabled = screen.intervalAbo != null;
                screen.isReady = true;

                // The refresh action runs id 3. It stays visible only when the screen allows
                // refreshing and the config enables hybrid or button refresh.
                RefreshMenuAction refreshAction = new RefreshMenuAction(0, new ConnectionOverviewTask(screen, 3));
                screen.addMenuAction(refreshAction);
                screen.refreshMenuItem = refreshAction;
                boolean refreshVisible = screen.isRefreshAllowed() && AppConfig.instance.isHybridOrButtonRefresh();
                if (screen.refreshMenuItem != null) {
                    screen.refreshMenuItem.setVisible(refreshVisible);
                }
                // The matrix toggle runs id 4, and showOverview(false) is applied as soon as the
                // toggle is added.
                if (screen.matrixAvailable) {
                    screen.matrixToggleItem = screen.addMenuItemWithoutIcon(0, 5, new ConnectionOverviewTask(screen,4));
                    screen.showOverview(false);
                }

                // The shortcut entry needs both launcher support for pinned shortcuts and
                // HOMESCREEN_SHORTCUT, which defaults to false; it runs id 5 and is not shown as
                // an action when there is room.
                boolean withShortcut = ShortcutManagerCompat.isRequestPinShortcutSupported(screen.getContext())
                        && AppConfig.instance.getBoolean("HOMESCREEN_SHORTCUT", false);
                if (withShortcut) {
                    screen.shortcutItem = screen.addMenuItemWithoutIcon(R.string.haf_shortcut_menu_item, 15, new ConnectionOverviewTask(screen, 5)).setShowAsActionIfRoom(false);
                }
                // When the subscription can be edited, the edit icon runs id 6, which toggles the
                // flyout.
                if (screen.pushEditable) {
                    screen.addMenuItem(0, de.talnolor.android.R.drawable.haf_ic_edit_push, 20, new ConnectionOverviewTask(screen, 6));
                }
                break;
            }
            case 2: {
                ConnectionListScreen screen = this.screen;
                // With a subscription, this shows the schedule, the selected-option labels and the
                // pause controls, and hides the four buttons and the action button. Without one,
                // the push controls are hidden and the action button follows the loading state.
                if (screen.intervalAbo != null) {
                    TextView scheduleText = screen.rootView.findViewById(R.id.text_intervall);
                    scheduleText.setVisibility(View.VISIBLE);
                    scheduleText.setText(PushAboTexts.getScheduleText(
                            screen.getContext(),
                            screen.intervalAbo));

                    // Join the names of all options whose flags are selected
                    AboViewModel model = screen.aboViewModel;
                    StringBuilder output = new StringBuilder();
                    // A null value counts as an empty selection.
                    List<String> selected = model.getMonitorFlagNames().getValue();
                    if (selected == null) {
                        selected = new ArrayList<>();
                    }
                    // An option is listed only when every one of its flags is selected. With
                    // selected [A, B], an option with flags [A] is included and one with flags [A,
                    // C] is not. An option with an empty flag list always matches, because
                    // containsAll of an empty collection is true.
                    for (AboConverters.FlagOption entry : model.getFlags()) {
                        if (selected.containsAll(entry.getFlags())) {
                            // The separator goes only between labels, so "X" and "Y" join as "X,
                            // Y" with no leading comma.
                            if (output.length() > 0) {
                                output.append(", ");
                            }
                            output.append(entry.getLabel());
                        }
                    }
                    String description = output.toString();
                    // The description view is made visible only when at least one label matched;
                    // this code never hides it.
                    if (!description.isEmpty()) {
                        OptionDescriptionView optionDescription = screen.rootView.findViewById(R.id.flag_description);
                        optionDescription.setVisibility(View.VISIBLE);
                        optionDescription.setDescriptionText(description);
                    }

                    if (screen.firstButton != null) {
                        screen.firstButton.setVisibility(View.GONE);
                    }
                    if (screen.secondButton != null) {
                        screen.secondButton.setVisibility(View.GONE);
                    }
                    if (screen.thirdButton != null) {
                        screen.thirdButton.setVisibility(View.GONE);
                    }
                    if (screen.fourthButton != null) {
                        screen.fourthButton.setVisibility(View.GONE);
                    }

                    // The config chooses between a button pair and a checkbox. A paused
                    // subscription shows resume and hides pause, and an active one does the
                    // reverse; in checkbox mode, checked means paused.
                    if (AppConfig.instance.isPushIntervalOverviewShowButtons()) {
                        screen.pushCheckBox.setVisibility(View.GONE);
                        screen.rootView.findViewById(R.id.list_push_ov_buttons).setVisibility(View.VISIBLE);
                        if (screen.intervalAbo.isPaused()) {
                            screen.rootView.findViewById(R.id.button_push_ov_pausetoday).setVisibility(View.GONE);
                            screen.rootView.findViewById(R.id.button_push_ov_resumetoday).setVisibility(View.VISIBLE);
                        } else {
                            screen.rootView.findViewById(R.id.button_push_ov_pausetoday).setVisibility(View.VISIBLE);
                            screen.rootView.findViewById(R.id.button_push_ov_resumetoday).setVisibility(View.GONE);
                        }
                    } else {
                        screen.rootView.findViewById(R.id.list_push_ov_buttons).setVisibility(View.GONE);
                        screen.pushCheckBox.setVisibility(View.VISIBLE);
                        screen.pushCheckBox.setChecked(screen.intervalAbo.isPaused());
                    }

                    if (screen.actionButton != null) {
                        screen.actionButton.setVisibility(View.GONE);
                    }
                    // With a subscription, the loading state is forced to false whatever
                    // isLoading() reports.
                    screen.loadingState.setValue(false);
                } else {
                    screen.pushCheckBox.setVisibility(View.GONE);
                    screen.rootView.findViewById(R.id.list_push_ov_buttons).setVisibility(View.GONE);
                    // Without a subscription, both the action button and loadingState follow
                    // isLoading().
                    ViewUtils.setVisible(screen.actionButton, screen.isLoading());
                    screen.loadingState.setValue(screen.isLoading());
                }
                break;
            }
            case 3:
                // Triggered by the refresh menu action
                screen.updateList();
                break;
            case 4:
                // Change view mode in connection overview
                screen.updateLayoutMode();
                if (screen.matrixLayout != null) {
                    screen.tracker.put("matrixVisbility", screen.matrixLayout.getVisibility() == View.VISIBLE ? "1" : "0");
                    Webbug.trackEvent("tripplanner-overview-mode-changed", new Webbug.Parameter("type", (screen.matrixLayout.getVisibility() == View.VISIBLE ? "vertical" : "horizontal")));
                }
                break;
            case 5: {
                ConnectionListScreen screen = this.screen;
                TripRequest request = screen.request;
                // With no request on the screen, nothing happens; otherwise an editor built from
                // the request is shown through the screen navigator.
                if (request != null) {
                    ShortcutEditorFragment editor = new ShortcutEditorFragment(new ShortcutIntentBuilder(request));
                    screen.environment.getScreenNavigator().showViewAt(editor, 7);
                }
                break;
            }
            case 6: {
                ConnectionListScreen screen = this.screen;
                MapFlyout flyout = screen.lormeTor;
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE
                // becomes GONE.
                if (flyout.view.getVisibility() != View.VISIBLE) {
                    flyout.view.setVisibility(View.VISIBLE);
                } else {
                    flyout.view.setVisibility(View.GONE);
                }
                break;
            }
            // Records usage of the current request as a CONNECTION shortcut, with two keys built
            // from the same request using 0 and 1; execute() starts the task.
            default: {
                ConnectionListScreen screen = this.screen;
                Context context = screen.getContext();
                ShortcutController controller = new ShortcutController(context);
                TripRequest request = screen.request;
                new RecordUsageTask(context, controller.db, ShortcutType.CONNECTION,
                        new RequestShortcutKey(request, 0), new RequestShortcutKey(request, 1)).execute();
                break;
            }
        }
    }
}
