/*
 * Dispatches one numbered action of the connection details screen as a Runnable, so the same class
 * can be passed to an executor, posted to the UI thread through AppUtils.runOnUiThread, or stored
 * in an action list item. Several actions chain into others by building new instances with another
 * code: 4 submits 6 to ThreadPools.executor, 5 offers items that run 8 to 14, 8 passes 17 to
 * PushSubscriptions.runOnLooperAsync, and 15 posts 16 to the UI thread. All state lives on the
 * shared ConnectionDetailsScreen, whose public fields (transitioning, subscriptionDisabled,
 * subscriptionSections and others) are read and written here, so some actions depend on what an
 * earlier one stored. Codes without a case of their own, 17 included, fall to the default
 * confirmation branch.
 */
package app.connection.details;

import de.talnolor.data.TalnolorDataTypes;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alerts.ConnectionAlertScheduler;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.dataloader.PushSubscriptions;
import app.format.ThreadPools;
import app.format.ToastUtils;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey2.ConnectionConverter;
import app.journey2.ConnectionList;
import app.journey2.JourneySection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneyWithSections;
import app.map.reachability.TaskRunnable;
import app.map4.DismissClickListener;
import app.navigation2.NavigationHelper;
import app.push5.AboRepository;
import push.PushAboDao_Impl;
import app.connection.request.TripRequest;
import app.sot.SotViewBinder;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushEvent;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.utils.AppUtils;
import hci.DialogClickListener;
import history3.HistoryManager;
import notification.alert.PushReminderSettings;
import push.PushReminderScreen;
import push.PushSubscribeFragment;
import ui.CursorUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Runs one of the connection details screen's actions, selected by {@code action}.
 */
public final class DetailsActionTask implements Runnable {
    /**
     * Selects the branch of run(); 0 to 16 each have a case, and any other value runs the default
     * subscription branch.
     */
    public final int action;
    /**
     * Screen whose views, fields and helpers every branch works on; it is held for the task's
     * whole life, including while the task waits in an executor or inside an action item.
     */
    public final ConnectionDetailsScreen screen;

    public DetailsActionTask(ConnectionDetailsScreen connectionDetailsScreen, int action) {
        this.action = action;
        this.screen = connectionDetailsScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.screen.refreshConnection();
                return;
            case 1:
                this.screen.shareConnection();
                return;
            case 2: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // The map opens only while no transition is running; during one this action does
                // nothing.
                if (!detailsScreen.transitioning) {
                    // Tracked before choosing which map opens, so both the navigation map and the
                    // plain map count as one map-pressed event.
                    Webbug.trackEvent("map-pressed");
                    if (detailsScreen.navigateEnabled) {
                        // Disabled before openNavigationMap so a second tap while the map opens cannot start
                        // it again.
                        detailsScreen.quickactions.setMapButtonEnabled(false);
                        detailsScreen.openNavigationMap();
                        return;
                    }
                    detailsScreen.showMap(true);
                    return;
                }
                return;
            }
            case 3: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // transitioning is set at the end, so a run during the transition is a no-op.
                if (!detailsScreen.transitioning) {
                    // A null mapScreen skips this step; otherwise its nestedFragment reference is
                    // cleared before the fragment is removed.
                    ToolbarDialogFragment overlayFragment = detailsScreen.mapScreen;
                    if (overlayFragment != null) {
                        overlayFragment.nestedFragment = null;
                    }
                    // Removes the map fragment through the child fragment manager with fade
                    // animations; commit() schedules the removal rather than running it at once.
                    FragmentManager childFragmentManager = detailsScreen.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.haf_fade_in, R.anim.haf_fade_out);
                    transaction.remove(detailsScreen.mapScreen);
                    transaction.commit();
                    // The connection views fade back in only when the container exists, and
                    // FadeInListener receives that animation's callbacks.
                    ViewGroup viewGroup = detailsScreen.connectionContainer;
                    if (viewGroup != null) {
                        viewGroup.setVisibility(View.VISIBLE);
                        Animation loadAnimation = AnimationUtils.loadAnimation(detailsScreen.getContext(), R.anim.haf_fade_in);
                        loadAnimation.setAnimationListener(detailsScreen.new FadeInListener());
                        detailsScreen.connectionContainer.startAnimation(loadAnimation);
                        View view = detailsScreen.stickyContainer;
                        int[] visibilities = ViewUtils.VISIBILITIES;
                        // The sticky bottom container is animated only if it is currently visible,
                        // so a hidden one stays hidden; StickyHideListener(true) handles its
                        // animation.
                        boolean bottomViewVisible = view != null && view.getVisibility() == View.VISIBLE;
                        if (bottomViewVisible) {
                            Animation bottomAnimation = AnimationUtils.loadAnimation(detailsScreen.getContext(), R.anim.haf_fade_in);
                            bottomAnimation.setAnimationListener(detailsScreen.new StickyHideListener(true));
                            detailsScreen.stickyContainer.startAnimation(bottomAnimation);
                        }
                    }
                    // Restores the activity's tab layout according to hasTabLayout() once the map
                    // is gone.
                    CursorUtils.applyTabLayout(detailsScreen.requireActivity(), detailsScreen.hasTabLayout());
                    detailsScreen.transitioning = true;
                    return;
                }
                return;
            }
            case 4: {
                // Refreshes the details view from the screen's current connection: the SOT header,
                // pull-to-refresh, the header view, quick actions and the subscription hint, the
                // offline hint, both message lists and the alternatives button.
                ConnectionDetailsScreen detailsScreen = this.screen;
                SotViewBinder sotViewBinder = detailsScreen.sotBinder;
                // The SOT header is touched only when the binder and its view exist; it is hidden
                // without a result list or locations, and shown only for a SOT request or a
                // request carrying a reconstruction key.
                if (!(sotViewBinder == null || sotViewBinder.view == null)) {
                    ConnectionList connectionList = sotViewBinder.sot;
                    if (connectionList == null || connectionList.getLocations() == null) {
                        sotViewBinder.view.setVisibility(View.GONE);
                    } else {
                        TripRequest sotMeta = sotViewBinder.sotMeta;
                        if (sotMeta.sotRequest || sotMeta.reconstructionKey != null) {
                            sotViewBinder.view.setVisibility(View.VISIBLE);
                            sotViewBinder.updateHeader();
                            // The date line reads as date, a comma and time, both formatted from
                            // the same locations object.
                            TextView textView = (TextView) sotViewBinder.view.findViewById(de.talnolor.common.R.id.sot_date);
                            StringBuilder sb = new StringBuilder();
                            sb.append(TransitTextFormat.formatDate(sotViewBinder.view.getContext(), sotViewBinder.sot.getLocations()));
                            sb.append(", ");
                            sb.append(TransitTextFormat.formatTime(sotViewBinder.view.getContext(), sotViewBinder.sot.getLocations()));
                            textView.setText(sb.toString());
                            sotViewBinder.updatePosition();
                            sotViewBinder.hideDivider();
                        } else {
                            sotViewBinder.view.setVisibility(View.GONE);
                        }
                    }
                }
                SwipeRefreshLayout swipeRefreshLayout = detailsScreen.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    // Pull-to-refresh needs both the config switch and isRefreshEnabled().
                    swipeRefreshLayout.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid() && detailsScreen.isRefreshEnabled());
                }
                // The full ConnectionView header is filled only when there is no compact header
                // view or compact headers are switched off in AppConfig.
                if (detailsScreen.compactHeader == null || !AppConfig.instance.useCompactHeader()) {
                    ConnectionView connectionView = detailsScreen.headView;
                    if (connectionView != null) {
                        connectionView.setConnection(detailsScreen.tripRequest, detailsScreen.connection, -1, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
                    }
                }
                QuickactionView quickactionView = detailsScreen.quickactions;
                if (quickactionView != null) {
                    // The save button reflects whether HistoryManager already holds this
                    // connection.
                    quickactionView.setSaveButtonState(HistoryManager.isConnectionStored(detailsScreen.connection));
                    Connection connection = detailsScreen.connection;
                    View rootView = detailsScreen.rootView;
                    // The subscription hint block runs only when hasPushFlag(Integer.MAX_VALUE)
                    // holds; otherwise subscriptionDisabled keeps whatever an earlier run stored.
                    if (AppConfig.instance.hasPushFlag(Integer.MAX_VALUE)) {
                        // In negative mode (text mode equal to 2) the hint names the sections that
                        // cannot be subscribed; otherwise it names those that can, which is why
                        // indices are collected only outside negative mode.
                        boolean negativeMode = androidx.constraintlayout.motion.widget.EnumInts.areEqual(AppConfig.instance.getPushConsectionInfoTextMode(), 2);
                        LinkedList unsubscribableSections = new LinkedList();
                        LinkedList sectionIndices = new LinkedList();
                        int journeyCount = 0;
                        // Counts the JourneyWithSections entries and gathers the unsubscribable
                        // ones; sections of any other type are ignored.
                        for (int i = 0; i < connection.getSectionCount(); i++) {
                            if (connection.getSection(i) instanceof JourneyWithSections) {
                                journeyCount++;
                                if (!negativeMode) {
                                    sectionIndices.add(Integer.valueOf(i));
                                }
                                if (!connection.getSection(i).isSubscribable()) {
                                    unsubscribableSections.add((JourneyWithSections) connection.getSection(i));
                                }
                            }
                        }
                        // Reset before each evaluation, so a connection that became subscribable
                        // does not keep an earlier disabled state.
                        detailsScreen.subscriptionDisabled = false;
                        // No hint is set when hints are disabled in config, the connection has no
                        // journey sections, or there is no trip request.
                        if (!AppConfig.instance.isSubscriptionHintDisabled() && journeyCount > 0 && detailsScreen.tripRequest != null) {
                            // Subscription is disabled only when push flag 1 or 2 is set,
                            // consection subscription is off and every journey section is
                            // unsubscribable. Example: with two journey sections, both
                            // unsubscribable, flag 1 set and consection off, journeyCount 2 equals
                            // the list size 2, so the else branch runs.
                            if (!AppConfig.instance.hasPushFlag(1) && !AppConfig.instance.hasPushFlag(2)
                                    || AppConfig.instance.isConsectionSubscriptionEnabled() || journeyCount != unsubscribableSections.size()) {
                                // When every journey section can be subscribed the list is empty
                                // and no state message is set here.
                                if (!unsubscribableSections.isEmpty()) {
                                    if (negativeMode) {
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 0; i < unsubscribableSections.size(); i++) {
                                            JourneyWithSections section = (JourneyWithSections) unsubscribableSections.get(i);
                                            String destination = section.getDestination();
                                            // Each entry is the section name plus, when a
                                            // destination exists, a space, the localized direction
                                            // word, a space and the destination.
                                            String direction = !TextUtils.isEmpty(destination)
                                                    ? " " + detailsScreen.requireContext().getString(de.talnolor.common.R.string.haf_title_stationlist_direction)
                                                    + " " + destination : "";
                                            builder.append(section.getName());
                                            builder.append(direction);
                                            builder.append(", ");
                                        }
                                        // Drops the trailing ", " left by the loop: for names "S1"
                                        // and "RE 5" the builder "S1, RE 5, " has length 10 and
                                        // becomes its first 8 characters, "S1, RE 5". An empty
                                        // builder skips the trim.
                                        if (builder.length() >= 2) {
                                            builder = new StringBuilder((String) builder.subSequence(0, builder.length() - 2));
                                        }
                                        detailsScreen.setSubscriptionState(rootView,
                                                detailsScreen.requireContext().getString(R.string.haf_connection_subscription_sub_negative, builder.toString()),
                                                R.drawable.haf_subscription);
                                        // Stored so the push button state below and the default
                                        // action's confirmation dialog reuse the same section
                                        // list.
                                        detailsScreen.subscriptionSections = builder.toString();
                                    } else {
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 0; i < sectionIndices.size(); i++) {
                                            JourneySection section = connection.getSection((Integer) sectionIndices.get(i));
                                            // Only subscribable journey sections are named in
                                            // positive mode.
                                            if (section instanceof JourneyWithSections && section.isSubscribable()) {
                                                builder.append(section.getName());
                                                builder.append(", ");
                                            }
                                        }
                                        // Same trailing-separator trim as in negative mode,
                                        // keeping the untouched builder when it is shorter than
                                        // two characters.
                                        StringBuilder names = builder.length() >= 2
                                                ? new StringBuilder((String) builder.subSequence(0, builder.length() - 2)) : builder;
                                        detailsScreen.setSubscriptionState(rootView,
                                                rootView.getContext().getString(R.string.haf_connection_subscription_sub, names.toString()),
                                                R.drawable.haf_subscription);
                                        detailsScreen.subscriptionSections = names.toString();
                                    }
                                }
                            } else {
                                // The disabled state swaps in its own text and icon, and is read
                                // later by action 8 and by the push button check below.
                                detailsScreen.subscriptionDisabled = true;
                                detailsScreen.setSubscriptionState(rootView,
                                        rootView.getContext().getString(de.talnolor.common.R.string.haf_connection_subscription_disabled),
                                        R.drawable.haf_subscription_disabled);
                            }
                        }
                    }
                    // The push button stays usable if subscription is allowed, or if details
                    // reminders are enabled and a reminder is available; only when both fail is it
                    // marked unavailable.
                    if (!detailsScreen.subscriptionDisabled || (AppConfig.instance.isDetailsRemindersEnabled() && !detailsScreen.isReminderUnavailable())) {
                        detailsScreen.quickactions.setPushButtonUnavailable(false);
                        // Marks the button as section-specific when a section list was stored by
                        // this or an earlier run.
                        detailsScreen.quickactions.setPushButtonInSections(detailsScreen.subscriptionSections != null);
                        // Subscription and reminder lookups run as action 6 on
                        // ThreadPools.executor, which posts the result back through
                        // DetailsUpdateTask.
                        ThreadPools.executor.execute(new DetailsActionTask(detailsScreen, 6));
                        // The state message view is hidden whenever the push button is usable.
                        View stateMessage = detailsScreen.rootView.findViewById(de.talnolor.common.R.id.subscription_state_message);
                        if (stateMessage != null) {
                            stateMessage.setVisibility(View.GONE);
                        }
                    } else {
                        detailsScreen.quickactions.setPushButtonUnavailable(true);
                    }
                    NavigationManagerProvider.bindToFragment(detailsScreen, new QuickactionListener(detailsScreen, 1));
                    ConnectionDetailsScreen.QuickactionButtonState quickactionState = detailsScreen.buttonState;
                    Connection currentConnection = detailsScreen.connection;
                    boolean navigationEnabled;
                    // Navigation is offered only for a present connection that NavigationHelper
                    // does not report as arrived.
                    if (currentConnection == null || NavigationHelper.isArrived(currentConnection)) {
                        navigationEnabled = false;
                    } else {
                        navigationEnabled = true;
                    }
                    quickactionState.navigateAvailable = navigationEnabled;
                    // Buttons redraw from buttonState after navigateAvailable has been stored in
                    // it.
                    detailsScreen.quickactions.updateButtons(detailsScreen.buttonState);
                }
                if (detailsScreen.offlineText != null) {
                    // The hint is shown when the device is offline or showOfflineHint is set. Its
                    // text includes the request time.
                    boolean showHint = detailsScreen.isOffline() || detailsScreen.showOfflineHint;
                    detailsScreen.offlineText.setVisibility(showHint ? View.VISIBLE : View.GONE);
                    if (showHint) {
                        detailsScreen.offlineText.setText(TransitTextFormat.offlineHint(detailsScreen.getContext(), detailsScreen.requestLocations));
                    }
                }
                CustomListView lowerMessageList = (CustomListView) detailsScreen.rootView.findViewById(de.talnolor.common.R.id.rt_lower_message_list);
                // The lower message list is only ever switched to visible here; a list that is
                // already visible stays so even when the count is zero.
                if (lowerMessageList != null && detailsScreen.connection.getMessageCount() > 0) {
                    lowerMessageList.setVisibility(View.VISIBLE);
                }
                CustomListView upperMessageList = (CustomListView) detailsScreen.rootView.findViewById(R.id.rt_upper_message_list);
                View divider = detailsScreen.rootView.findViewById(de.talnolor.common.R.id.rt_upper_message_list_divider);
                // The upper list and its divider are shown together when the connection has
                // messages and hidden together otherwise.
                if (upperMessageList != null && detailsScreen.connection.getMessageCount() > 0) {
                    upperMessageList.setVisibility(View.VISIBLE);
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                } else if (upperMessageList != null) {
                    upperMessageList.setVisibility(View.GONE);
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
                boolean showAlternatives;
                // Alternatives need a connection, an online device and at least one ride, that is
                // firstRideIndex not negative.
                if (detailsScreen.connection != null && !detailsScreen.isOffline() && ConnectionUtils.firstRideIndex(detailsScreen.connection) >= 0) {
                    // Setting DETAILS_SHOW_ALTERNATIVES_BUTTON: 2 always shows the button, 1 shows
                    // it only when the problem state is neither NOINFO nor INTIME, and 0 (the
                    // default) or any other value hides it.
                    int mode = AppConfig.instance.settings.getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0);
                    if (mode != 1) {
                        showAlternatives = mode == 2;
                    } else {
                        showAlternatives = detailsScreen.connection.getProblemState() != TalnolorDataTypes.ProblemState.NOINFO
                                && detailsScreen.connection.getProblemState() != TalnolorDataTypes.ProblemState.INTIME;
                    }
                } else {
                    showAlternatives = false;
                }
                ViewUtils.setVisible(detailsScreen.alternativesButton, showAlternatives);
                return;
            }
            case 5: {
                // Builds the push and reminder action list for the current connection; each item
                // carries a task that runs one of the other codes, and the finished list goes to
                // TaskRunnable via AppUtils.runOnUiThread.
                ConnectionDetailsScreen detailsScreen = this.screen;
                JourneyMonitor journeyMonitor = detailsScreen.resolveJourneyMonitor();
                ArrayList arrayList = new ArrayList();
                AppConfig appConfig = AppConfig.instance;
                Context requireContext = detailsScreen.requireContext();
                boolean hasPushFlag = appConfig.hasPushFlag(1);
                // Without a journey monitor the list offers creating an alert (8), individual
                // settings (9) and a commuter alert (10); with one it offers deleting (11),
                // settings for the existing monitor (DetailsCallbackTask kind 0), a commuter alert
                // (12) and the message list.
                if (journeyMonitor == null) {
                    // Alert items require push flag 1; commuter items need their own config switch
                    // and canSetCommuterAlert().
                    if (hasPushFlag) {
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert), new DetailsActionTask(detailsScreen, 8)));
                        if (!appConfig.hideAlertSettings()) {
                            arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_individual_alert_settings), new DetailsActionTask(detailsScreen, 9)));
                        }
                    }
                    if (appConfig.isCommuterAlertEnabled() && detailsScreen.canSetCommuterAlert()) {
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_set_commuter_alert), new DetailsActionTask(detailsScreen, 10)));
                    }
                } else {
                    if (hasPushFlag) {
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_delete_connection_alert), new DetailsActionTask(detailsScreen, 11)));
                        if (!appConfig.hideAlertSettings()) {
                            arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_individual_alert_settings), new DetailsCallbackTask(detailsScreen, journeyMonitor, 0)));
                        }
                    }
                    if (appConfig.isCommuterAlertEnabled() && detailsScreen.canSetCommuterAlert()) {
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_set_commuter_alert), new DetailsActionTask(detailsScreen, 12)));
                    }
                    // The message count item is skipped when PUSH_HIDE_SINGLE_PUSH_MESSAGES is
                    // true.
                    if (hasPushFlag && !appConfig.getBoolean("PUSH_HIDE_SINGLE_PUSH_MESSAGES", false)) {
                        AboRepository aboRepository = AboRepository.getInstance();
                        String id = journeyMonitor.getId();
                        Objects.requireNonNull(aboRepository);
                        Intrinsics.checkNotNullParameter(id, "id");
                        PushAboDao_Impl pushAboDao = (PushAboDao_Impl) aboRepository.dao;
                        Objects.requireNonNull(pushAboDao);
                        // Loads every push_event row whose aboId equals the monitor id, bound as
                        // the query's single parameter.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM push_event WHERE aboId IS ?", 1);
                        query.bindString(1, id);
                        pushAboDao.database.assertNotSuspendingTransaction();
                        Cursor cursor = DBUtil.query(pushAboDao.database, query, false, null);
                        ArrayList events;
                        try {
                            int idIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "id");
                            int timestampIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "timestamp");
                            int aboIdIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "aboId");
                            int receivedIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "received");
                            int messageIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "message");
                            // Each row becomes a PushEvent; null received or timestamp columns
                            // pass null to myCalendarFromTimestamp instead of reading 0.
                            events = new ArrayList(cursor.getCount());
                            while (cursor.moveToNext()) {
                                String aboId = cursor.getString(aboIdIndex);
                                DateTime received = ConnectionConverter.myCalendarFromTimestamp(cursor.isNull(receivedIndex) ? null : Long.valueOf(cursor.getLong(receivedIndex)));
                                String message = cursor.getString(messageIndex);
                                PushEvent pushEvent = new PushEvent(aboId, received, message);
                                pushEvent.setId(cursor.getInt(idIndex));
                                pushEvent.setTimestamp(ConnectionConverter.myCalendarFromTimestamp(cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex))));
                                events.add(pushEvent);
                            }
                        } finally {
                            cursor.close();
                            query.release();
                        }
                        // Only the count is used: with three rows the label is the localized text
                        // followed by " [3]".
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_show_messages) + " [" + events.size() + "]", new DetailsCallbackTask(detailsScreen, journeyMonitor, 1)));
                    }
                }
                // Reminder items need details reminders enabled; an existing scheduled alert
                // offers deletion (13), otherwise creating one (14).
                if (appConfig.isDetailsRemindersEnabled()) {
                    if (ConnectionAlertScheduler.getInstance(requireContext).hasAlert(detailsScreen.connection)) {
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_delete_reminders), new DetailsActionTask(detailsScreen, 13)));
                    } else {
                        arrayList.add(new ConnectionDetailsScreen.ActionItem(requireContext.getString(de.talnolor.common.R.string.haf_pushdialog_set_change_reminder), new DetailsActionTask(detailsScreen, 14)));
                    }
                }
                AppUtils.runOnUiThread(new TaskRunnable(detailsScreen, arrayList));
                return;
            }
            case 6: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                Objects.requireNonNull(detailsScreen);
                // Subscribed means either AboRepository has a subscription or
                // ConnectionAlertScheduler holds a reminder for the connection; the flag reaches
                // the UI through DetailsUpdateTask with kind 1.
                boolean existsForConnection = AboRepository.getInstance().existsForConnection(detailsScreen.connection);
                boolean hasAlert = ConnectionAlertScheduler.getInstance(detailsScreen.getContext()).hasAlert(detailsScreen.connection);
                boolean subscribed = existsForConnection || hasAlert;
                AppUtils.runOnUiThread(new DetailsUpdateTask(detailsScreen, subscribed, 1));
                return;
            }
            case 7: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // Opens PushSubscribeFragment built from the screen's scopeName and the string
                // connDetailSubscriptionComplete.
                ViewNavigator navigator = detailsScreen.getViewNavigator();
                ((ScreenNavigation) navigator).showViewAt(PushSubscribeFragment.newInstance(detailsScreen.scopeName, "connDetailSubscriptionComplete"), 7);
                return;
            }
            case 8: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // Checks run in order: a disabled subscription shows an explanatory dialog, an
                // expired reminder shows a short toast, and only otherwise does action 17 run
                // through PushSubscriptions.runOnLooperAsync, which lands in the default branch.
                if (detailsScreen.subscriptionDisabled) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(detailsScreen.requireContext());
                    builder.setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert);
                    builder.setMessage(de.talnolor.common.R.string.haf_connection_subscription_disabled);
                    builder.setPositiveButton(R.string.haf_ok, DismissClickListener.CLOSE_DETAILS_THIRD);
                    builder.show();
                } else if (detailsScreen.isReminderExpired(detailsScreen.connection)) {
                    ToastUtils.showToastResource(detailsScreen.getContext(), de.talnolor.common.R.string.haf_navigation_reminder_expiration_message, Toast.LENGTH_SHORT);
                } else {
                    PushSubscriptions.runOnLooperAsync(detailsScreen.requireContext(), new DetailsActionTask(detailsScreen, 17));
                }
                return;
            }
            case 9:
                // Passes null where DetailsCallbackTask kind 0 passes an existing monitor's id.
                this.screen.subscribeConnection(null);
                return;
            case 10:
                // Codes 10 and 12 make the same call; 12 is the item offered when a monitor
                // already exists.
                ConnectionDetailsScreen.showConnectionAlert(this.screen);
                return;
            case 11: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                Objects.requireNonNull(detailsScreen);
                // A ProgressDialog built on the screen's context goes with the screen to
                // TaskRunnable, run on ThreadPools.executor for the delete-alert item.
                ThreadPools.executor.execute(new TaskRunnable(detailsScreen, new ProgressDialog(detailsScreen.requireContext())));
                return;
            }
            case 12:
                ConnectionDetailsScreen.showConnectionAlert(this.screen);
                return;
            case 13: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // Loads the scheduled reminder into alertViewModel when one exists; deleteAlert
                // runs whether or not one was found, followed by updateSubscriptionState.
                PushReminderSettings alert = ConnectionAlertScheduler.getInstance(detailsScreen.requireContext()).getAlert(detailsScreen.connection);
                if (alert != null) {
                    detailsScreen.alertViewModel.setAlert(alert, false);
                }
                detailsScreen.alertViewModel.deleteAlert();
                detailsScreen.updateSubscriptionState();
                return;
            }
            case 14: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // Expiry is checked first as in action 8; unavailable reminders get a dialog,
                // otherwise default reminder settings go into alertViewModel (true as second
                // argument, where action 13 passes false) before PushReminderScreen opens.
                if (detailsScreen.isReminderExpired(detailsScreen.connection)) {
                    ToastUtils.showToastResource(detailsScreen.requireContext(), de.talnolor.common.R.string.haf_navigation_reminder_expiration_message, Toast.LENGTH_SHORT);
                } else if (detailsScreen.isReminderUnavailable()) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(detailsScreen.requireContext());
                    builder.setTitle(de.talnolor.common.R.string.haf_pushdialog_set_reminder);
                    builder.setMessage(de.talnolor.common.R.string.haf_connection_subscription_disabled);
                    builder.setPositiveButton(R.string.haf_ok, DialogClickListener.DISMISS_DEFAULT);
                    builder.show();
                } else {
                    detailsScreen.alertViewModel.setAlert(PushReminderSettings.createDefault(detailsScreen.requireContext(), detailsScreen.connection, detailsScreen.tripRequest, 3), true);
                    // The screen's view-model scope key travels in the new screen's arguments
                    // under ScopedViewModels.scopeName.
                    String scopeName = scoping.CursorUtils.viewModelScopeKey(detailsScreen);
                    PushReminderScreen pushReminderScreen = new PushReminderScreen();
                    Bundle bundle = new Bundle();
                    bundle.putString("ScopedViewModels.scopeName", scopeName);
                    pushReminderScreen.setArguments(bundle);
                    ((ScreenNavigation) detailsScreen.getViewNavigator()).showViewAt(pushReminderScreen, 7);
                }
                return;
            }
            case 15: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // true once any section other than a walk has been seen
                boolean hasRide = false;
                // The result depends only on whether some section is not a GisSection: for
                // [GisSection, ride, GisSection] hasRide turns true at index 1 and stays true,
                // while an all-GisSection connection leaves it false.
                for (int i = 0; i < detailsScreen.connection.getSectionCount(); i++) {
                    if (!hasRide && (detailsScreen.connection.getSection(i) instanceof GisSection)) {
                        hasRide = false;
                    } else {
                        hasRide = true;
                    }
                }
                // Subscription through action 16 is posted to the UI thread only with push flag 1,
                // a trip request and such a section.
                if (AppConfig.instance.hasPushFlag(1) && detailsScreen.tripRequest != null && hasRide) {
                    AppUtils.runOnUiThread(new DetailsActionTask(detailsScreen, 16));
                    return;
                }
                return;
            }
            case 16:
                this.screen.subscribeConnection(null);
                return;
            default: {
                ConnectionDetailsScreen detailsScreen = this.screen;
                // With a stored section list the user first confirms in a dialog whose text is
                // built from it, and ConfirmDialogListener handles OK; without one, subscription
                // starts directly.
                if (detailsScreen.subscriptionSections != null) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(detailsScreen.requireContext());
                    builder.setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert);
                    String subscriptionText = TransitTextFormat.subscriptionText(detailsScreen.requireContext(), detailsScreen.subscriptionSections);
                    builder.setMessage(subscriptionText);
                    builder.setPositiveButton(R.string.haf_ok, new ConfirmDialogListener(detailsScreen, 1));
                    builder.setNegativeButton(R.string.haf_cancel, DismissClickListener.CLOSE_DETAILS_DEFAULT);
                    builder.show();
                    return;
                }
                detailsScreen.subscribeConnection(null);
                return;
            }
        }
    }
}
