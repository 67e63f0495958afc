/*
 * Drives the push-subscription list screen. onCreate builds six ItemGroup sections: single trips,
 * commuter intervals, reminders, regions, journeys and RSS channels. Each section has its own
 * GroupListener and an AdapterBinder index. onCreateView hangs them under one TreeNode root that
 * feeds the SubscriptionAdapter, then observes the view-model LiveData that supply each section's
 * items and visibility. The per-section callbacks turn clicks into navigation, confirmation tasks
 * posted on handler, or connection loads. pushViewModel.pendingRequest holds the expanded item
 * across rebuilds and is cleared whenever a group changes. onResume and onPause pair the
 * registration of an update broadcast receiver.
 */
package push;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.config.SubscriptionResultListener;
import app.connections.BackgroundTask;
import app.databinding.ViewBindings;
import app.dataloader.HttpClient2;
import app.format.ToastUtils;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey3.HciUtils;
import app.journey3.ItemComparator;
import app.calrotro.RefreshListener;
import app.loading.CancelRequestListener;
import app.map.reachability.TaskRunnable;
import app.news.NewsFeedScreen;
import app.news.NewsFeedFragment;
import app.push3.AboCallback;
import app.push3.ConnectionPushAboHandler;
import app.push5.AboWithEvents;
import app.connection.request.RequestController;
import app.rss.ChannelWithItems;
import app.search2.NavigationTarget;
import app.ui.push.ItemGroup;
import app.ui.push.SubscriptionAdapter;
import app.ui.push.SubscriptionItem;
import app.ui2.TreeAdapter;
import scoping.CursorUtils;
import app.widget.ActionRunnable;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import melnelio.ActionDispatcher;
import notification.alert.PushReminderSettings;
import notification.push.AboViewModel;
import notification.push.PauseAlarmsLabelMapper;
import notification.push.PushAboActions;
import notification.push.PushRegistrationViewModel;
import notification.push.PushSubscriptionListViewModel;

import java.util.Comparator;
import java.util.List;

public class SubscriptionListFragment extends BaseMessageFragment {

    /**
     * Set to 0 in the static block below.
     */
    public static final int NO_REQUEST_CODE;

    static {
        NO_REQUEST_CODE = 0;
    }

    /**
     * Passed to addChild when a section is shown, so section order follows this comparator rather
     * than the order the sections appear.
     */
    public final Comparator<TreeAdapter.TreeNode> itemComparator = ItemComparator.BY_KIND;

    public RecyclerView subscriptionList;
    public Switch globalPauseSwitch;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Fragment-scoped, while sharedViewModel is taken from the activity and so outlives this
     * screen.
     */
    public PushSubscriptionListViewModel pushViewModel;
    public PushRegistrationViewModel sharedViewModel;

    public SubscriptionAdapter adapter;

    /**
     * Root of the adapter tree; the six sections are added to and removed from its children by
     * setSectionVisible.
     */
    public TreeAdapter.TreeNode subscriptionItems;

    public View rootView;

    /**
     * All six sections are created in onCreate and clearOtherSections dereferences every one, so
     * each must be non-null before any group opens.
     */
    public ItemGroup<AboWithEvents> singlePushSection;
    public ItemGroup<AboWithEvents> commuterPushSection;
    public ItemGroup<PushReminderSettings> reminderSection;
    public ItemGroup<AboWithEvents> regionSection;
    public ItemGroup<AboWithEvents> journeyPushSection;
    public ItemGroup<ChannelWithItems> rssSection;

    public AboViewModel checkboxViewModel;

    /**
     * The trip edit uses ScreenTask kind 3, the same kind JourneySectionCallback uses.
     */
    public class TripSectionCallback extends AlarmSectionCallback {

        @Override
        public void onAddClick() {
            // Tracks the event before the default add navigation in AlarmSectionCallback.
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed");
            super.onAddClick();
        }

        @Override
        public void onEditClick(Object item) {
            JourneyMonitor journeyMonitor = ((AboWithEvents) item).getAbo();
            runWhenAttached(new ScreenTask(SubscriptionListFragment.this, journeyMonitor, 3));
        }
    }

    /**
     * Like TripSectionCallback, but edit opens ScreenTask kind 0.
     */
    public class CommuterSectionCallback extends AlarmSectionCallback {
        @Override
        public void onAddClick() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed");
            super.onAddClick();
        }

        @Override
        public void onEditClick(Object item) {
            JourneyMonitor journeyMonitor = ((AboWithEvents) item).getAbo();
            runWhenAttached(new ScreenTask(SubscriptionListFragment.this, journeyMonitor, 0));
        }
    }

    /**
     * No add override: this section is built with a null add label and edit uses ScreenTask kind
     * 1.
     */
    public class RegionSectionCallback extends AlarmSectionCallback {
        @Override
        public void onEditClick(Object item) {
            JourneyMonitor journeyMonitor = ((AboWithEvents) item).getAbo();
            runWhenAttached(new ScreenTask(SubscriptionListFragment.this, journeyMonitor, 1));
        }
    }

    /**
     * No tracking on add; edit uses ScreenTask kind 3.
     */
    public class JourneySectionCallback extends AlarmSectionCallback {
        @Override
        public void onEditClick(Object item) {
            JourneyMonitor journeyMonitor = ((AboWithEvents) item).getAbo();
            runWhenAttached(new ScreenTask(SubscriptionListFragment.this, journeyMonitor, 3));
        }
    }

    /**
     * Handles the RSS section, whose items are ChannelWithItems rather than AboWithEvents.
     * Alternatives, messages and edit do nothing here.
     */
    public class RssSectionCallback implements ItemGroup.GroupListener {
        @Override
        public void onGroupOpened(ItemGroup active) {
            clearOtherSections(SubscriptionListFragment.this, active);
        }

        @Override
        public void onAddClick() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed");
            // Opens the news feed list under the News navigation action.
            NewsFeedFragment screen = new NewsFeedFragment();
            ((ScreenNavigation) getViewNavigator()).showViewWithState(screen, News.INSTANCE, 12);
        }

        @Override
        public void onItemsSelected(List items) {
            updateItems(items);
        }

        @Override
        public void onGroupChanged(ItemGroup group) {
            // Dropping the remembered expanded item keeps the next rebuild from re-expanding a row
            // that belonged to the old group contents.
            pushViewModel.pendingRequest = null;
        }

        @Override
        public void onAlternativesClick(Object item) {
        }

        @Override
        public void onDetailsClick(Object item) {
            ChannelWithItems channelItem = (ChannelWithItems) item;
            // The detail screen is built from the channel id only.
            NewsFeedScreen screen = NewsFeedScreen.Companion.newInstance(channelItem.channel.getId());
            ((ScreenNavigation) getViewNavigator()).showViewWithState(screen, null, 7);
        }

        @Override
        public void onDeleteClick(Object item) {
            ChannelWithItems channelItem = (ChannelWithItems) item;
            // The confirmation message and the channel go to the posted ActionRunnable, which
            // carries out the delete.
            ActionRunnable task = new ActionRunnable(SubscriptionListFragment.this, getString(R.string.haf_text_push_delete_abo), channelItem.channel);
            handler.post(task);
        }

        @Override
        public void onMessagesClick(Object item) {
        }

        @Override
        public void onEditClick(Object item) {
        }
    }

    /**
     * Handles the reminder section, whose items are PushReminderSettings. Add navigates without
     * tracking beyond the event, and edit goes through ItemTask instead of ScreenTask.
     */
    public class ReminderSectionCallback implements ItemGroup.GroupListener {
        @Override
        public void onGroupOpened(ItemGroup active) {
            clearOtherSections(SubscriptionListFragment.this, active);
        }

        @Override
        public void onAddClick() {
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed");
            new NavigationTarget.NavigationBuilder().navigate(getViewNavigator(), false);
        }

        @Override
        public void onItemsSelected(List items) {
            updateItems(items);
        }

        @Override
        public void onGroupChanged(ItemGroup group) {
            pushViewModel.pendingRequest = null;
        }

        @Override
        public void onAlternativesClick(Object item) {
        }

        @Override
        public void onDetailsClick(Object item) {
            // The progress task is posted before the request starts. Its CancelRequestListener
            // wraps connectionHandler, so cancelling the progress stops the load. The result
            // arrives in ConnectionCallback.
            ConnectionPushAboHandler connectionHandler = new ConnectionPushAboHandler(requireContext(), (PushReminderSettings) item);
            handler.post(new BackgroundTask(SubscriptionListFragment.this, requireContext(), getResources().getString(R.string.haf_push_load_connection), new CancelRequestListener(connectionHandler)));

            connectionHandler.start(new ConnectionCallback());
        }

        @Override
        public void onDeleteClick(Object item) {
            ActionRunnable task = new ActionRunnable(SubscriptionListFragment.this, requireContext().getString(R.string.haf_text_push_delete_reminder), (PushReminderSettings) item);
            handler.post(task);
        }

        @Override
        public void onMessagesClick(Object item) {
        }

        @Override
        public void onEditClick(Object item) {
            runWhenAttached(new ItemTask(SubscriptionListFragment.this, (PushReminderSettings) item, 0));
        }
    }

    /**
     * Receives the result of a reminder's connection load. Both outcomes call postRefresh first.
     */
    public class ConnectionCallback implements ConnectionPushAboHandler.Listener {
        @Override
        public void onResult(Connection connection, ConnectionList connectionList, RequestController requestController, JourneyMonitor abo) {
            postRefresh();
            // The details screen gets the connection together with its list and request
            // controller.
            ConnectionDetailsScreen.ConnectionDetailsBuilder builder = new ConnectionDetailsScreen.ConnectionDetailsBuilder(connection);
            builder.connectionList = connectionList;
            builder.requestController = requestController;
            ((ScreenNavigation) getViewNavigator()).showViewWithState(
                    builder.build(),
                    Push.INSTANCE,
                    7
            );
        }

        @Override
        public void onNotFound() {
            postRefresh();
            // Shown as a message instead of navigating when no matching connection exists.
            showMessage(getResources().getString(R.string.haf_push_load_failed));
        }
    }

    /**
     * Flushes pending state in every section except the one just opened. The comparison is by
     * identity. For example, opening rssSection flushes the other five. Passing a group that is
     * not one of the six, or null, flushes all six.
     */
    public static void clearOtherSections(SubscriptionListFragment as, ItemGroup<?> active) {
        if (as.singlePushSection != active) {
            as.singlePushSection.flushPending();
        }
        if (as.commuterPushSection != active) {
            as.commuterPushSection.flushPending();
        }
        if (as.regionSection != active) {
            as.regionSection.flushPending();
        }
        if (as.journeyPushSection != active) {
            as.journeyPushSection.flushPending();
        }
        if (as.reminderSection != active) {
            as.reminderSection.flushPending();
        }
        if (as.rssSection != active) {
            as.rssSection.flushPending();
        }
    }

    /**
     * The three view models are assigned before super.onCreate runs. The sections are built after
     * it, with requireContext available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        sharedViewModel = new ViewModelProvider(requireActivity()).get(PushRegistrationViewModel.class);
        pushViewModel = CursorUtils.viewModelProvider(this).get(PushSubscriptionListViewModel.class);
        checkboxViewModel = CursorUtils.viewModelProvider(this).get(AboViewModel.class);

        super.onCreate(savedInstanceState);
        // Listens for the subscription-complete result under this key for the fragment's lifetime.
        FragmentResultManager.instance.registerListener("pushSubscriptionListScreen.subscriptionComplete", this, new SubscriptionResultListener(this));
        // The last ItemGroup argument and the AdapterBinder index are kept equal per section, 0 to
        // 5.
        subscriptionItems = new TreeAdapter.TreeNode(0, null);
        // Preparing sections
        singlePushSection = new ItemGroup<>(requireContext().getString(R.string.haf_header_single_push), requireContext().getString(R.string.haf_push_add_trip_alarm), new AdapterBinder(this, 0), new TripSectionCallback(), 0);
        commuterPushSection = new ItemGroup<>(requireContext().getString(R.string.haf_header_interval_push), requireContext().getString(R.string.haf_push_add_commuter_alarm), new AdapterBinder(this, 1), new CommuterSectionCallback(), 1);
        reminderSection = new ItemGroup<>(requireContext().getString(R.string.haf_header_reminder), requireContext().getString(R.string.haf_push_add_reminder), new AdapterBinder(this, 2), new ReminderSectionCallback(), 2);
        // The region section gets a null add label, and its callback does not override onAddClick.
        regionSection = new ItemGroup<>(requireContext().getString(R.string.haf_header_regions), null, new AdapterBinder(this, 3), new RegionSectionCallback(), 3);
        journeyPushSection = new ItemGroup<>(requireContext().getString(R.string.haf_header_journey_push), requireContext().getString(R.string.haf_push_add_journey_alarm), new AdapterBinder(this, 4), new JourneySectionCallback(), 4);
        rssSection = new ItemGroup<>(requireContext().getString(R.string.haf_header_rss_push), requireContext().getString(R.string.haf_push_add_rss_push), new AdapterBinder(this, 5), new RssSectionCallback(), 5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_subscriptions, container, false);
        globalPauseSwitch = (Switch) rootView.findViewById(R.id.push_global_pause_switch);
        // The switch is shown only when the config flag is set to false. With the flag missing,
        // the default true hides it.
        ViewUtils.setVisible(globalPauseSwitch, !AppConfig.instance.getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is only enabled in pull-to-refresh or hybrid configurations; the
        // listener is still attached at the end.
        swipeRefresh.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid());
        HciUtils.applySwipeRefreshColors(swipeRefresh);

        subscriptionList = (RecyclerView) rootView.findViewById(R.id.list_subscriptions);

        sharedViewModel.loading.observe(getViewLifecycleOwner(), new ScreenObserver(this, 0));
        adapter = new SubscriptionAdapter(new ScreenEventHandler(subscriptionList));
        subscriptionList.setAdapter(adapter);
        // The root is set before the observers below are registered, so sections submitted by them
        // land in the tree the adapter already shows.
        adapter.setRootNode(subscriptionItems, false);
        // The six item lists are observed with ids 7 to 12. The six per-section visibility flags
        // use 13, 14 and 1 to 4. All are observed against this fragment.
        ObserverHelper.observe(this, 7, pushViewModel.connectionAbos, this);
        ObserverHelper.observe(this, 8, pushViewModel.intervalAbos, this);
        ObserverHelper.observe(this, 9, pushViewModel.regionAbos, this);
        ObserverHelper.observe(this, 10, pushViewModel.journeyAbos, this);
        ObserverHelper.observe(this, 11, pushViewModel.pushChannels, this);
        ObserverHelper.observe(this, 12, pushViewModel.alerts, this);
        ObserverHelper.observe(this, 13, pushViewModel.connectionsVisible, this);
        ObserverHelper.observe(this, 14, pushViewModel.intervalsVisible, this);
        ObserverHelper.observe(this, 1, pushViewModel.regionsVisible, this);
        ObserverHelper.observe(this, 2, pushViewModel.journeysVisible, this);
        ObserverHelper.observe(this, 3, pushViewModel.alertsVisible, this);
        ObserverHelper.observe(this, 4, pushViewModel.channelsVisible, this);
        // ScreenObserver ids 0, 5 and 6 are used for the loading flags and hasSubscriptions.
        pushViewModel.isLoadingData().observe(getViewLifecycleOwner(), new ScreenObserver(this, 5));

        // The label text, the checked state and ScreenObserver 6 all follow hasSubscriptions, so
        // the switch reflects whether any subscription exists.
        bindTextResource(globalPauseSwitch, Transformations.map(pushViewModel.hasSubscriptions, PauseAlarmsLabelMapper.INSTANCE::apply));
        if (globalPauseSwitch != null) {
            ViewBindings.bindChecked(globalPauseSwitch, getViewLifecycleOwner(), pushViewModel.hasSubscriptions);
        }
        pushViewModel.hasSubscriptions.observe(getViewLifecycleOwner(), new ScreenObserver(this, 6));

        View emptyText = rootView.findViewById(R.id.push_text_no_subscriptions);
        // The empty-state text shows or hides with anyVisible.
        LiveData<Boolean> showEmptyText = pushViewModel.anyVisible;
        if (emptyText != null) {
            ViewBindings.bindVisibleOrGone(emptyText, getViewLifecycleOwner(), showEmptyText);
        }

        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PushSubscriptionListViewModel viewModel = pushViewModel;
        // The receiver comes from the view model and is stored back in it, so onPause can find and
        // unregister the same instance.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(viewModel.getApplication());
        BroadcastReceiver receiver = viewModel.createReceiver();
        broadcastManager.registerReceiver(receiver, new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        viewModel.setReceiver(receiver);
        Webbug.trackScreen(requireActivity(), "pushcenter-main");
        // Reloads every time the screen resumes, after the receiver is in place, so updates
        // broadcast during the load are not missed.
        pushViewModel.update(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        PushSubscriptionListViewModel viewModel = pushViewModel;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(viewModel.getApplication());
        BroadcastReceiver receiver = viewModel.getReceiver();
        // Guards a pause without a prior registration. Clearing the stored receiver afterwards
        // stops a later pause from unregistering it twice.
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        viewModel.setReceiver(null);
    }

    /**
     * Redraws each changed item that is currently visible; an index of -1 means the row is
     * collapsed away and is skipped. The last expanded item in the list becomes pendingRequest.
     * For example, [A collapsed, B expanded] redraws both if visible and leaves B pending. If none
     * is expanded, pendingRequest keeps its old value.
     */
    public void updateItems(List<SubscriptionItem> items) {
        for (SubscriptionItem item : items) {
            int idx = adapter.visibleNodes.indexOf(item);
            if (idx >= 0) {
                adapter.notifyItemChanged(idx);
            }
            if (item.expanded) {
                pushViewModel.pendingRequest = item;
            }
        }
    }

    public final <T> void submitItems(ItemGroup<T> group, List<T> items) {
        // Passing pendingRequest lets the rebuilt group restore the row that was expanded.
        group.rebuild(items, pushViewModel.pendingRequest);
    }

    /**
     * Showing inserts the group through the comparator while holding the root's lock. Hiding only
     * notifies observers when the group was really a child. A group already absent, or a null
     * children list, changes nothing.
     */
    public final void setSectionVisible(boolean visible, ItemGroup<?> group) {
        if (visible) {
            TreeAdapter.TreeNode root = subscriptionItems;
            Comparator<TreeAdapter.TreeNode> comparator = this.itemComparator;
            synchronized (root) {
                root.addChild(group, 0, comparator);
            }
        } else {
            TreeAdapter.TreeNode root = subscriptionItems;
            List<TreeAdapter.TreeNode> children = root.children;
            if (children != null && children.remove(group)) {
                root.notifyObservers();
            }
        }
    }

    /**
     * Reports an abo request to the screen. onStarted posts a TaskRunnable with this object as
     * cancel listener. Error, finish and cancel all end in postRefresh. Cancel also stops the HTTP
     * task when one was given.
     */
    public class DialogCallback implements AboCallback, DialogInterface.OnCancelListener {

        public final HttpClient2 task;

        public DialogCallback(HttpClient2 task) {
            this.task = task;
        }

        @Override
        public void showError(CharSequence error) {
            postRefresh();
            // The refresh is posted before the toast, so the list is reloaded even when the
            // request failed.
            ToastUtils.showShortToast(getContext(), error);
        }

        @Override
        public void onStarted() {
            handler.post(new TaskRunnable(SubscriptionListFragment.this, this));
        }

        @Override
        public void onFinished() {
            postRefresh();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (task != null) {
                task.cancel();
            }
            postRefresh();
        }
    }

    /**
     * Behaves the same as DialogCallback for every callback.
     */
    public class LoadingCallback implements AboCallback, DialogInterface.OnCancelListener {

        public final HttpClient2 task;

        public LoadingCallback(HttpClient2 task) {
            this.task = task;
        }

        @Override
        public void showError(CharSequence error) {
            postRefresh();
            ToastUtils.showShortToast(getContext(), error);
        }

        @Override
        public void onStarted() {
            handler.post(new TaskRunnable(SubscriptionListFragment.this, this));
        }

        @Override
        public void onFinished() {
            postRefresh();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (task != null) {
                task.cancel();
            }
            postRefresh();
        }
    }

    /**
     * Shared behaviour for the four abo sections, whose items are AboWithEvents. Subclasses
     * override add and edit. Messages use ScreenTask kind 2 for every abo section.
     */
    public abstract class AlarmSectionCallback implements ItemGroup.GroupListener {
        public final SubscriptionListFragment fragment = SubscriptionListFragment.this;

        @Override
        public void onAddClick() {
            new NavigationTarget.NavigationBuilder().navigate(getViewNavigator(), false);
        }

        @Override
        public void onGroupOpened(ItemGroup active) {
            clearOtherSections(SubscriptionListFragment.this, active);
        }

        @Override
        public void onItemsSelected(List items) {
            updateItems(items);
        }

        @Override
        public void onAlternativesClick(Object item) {
            // Loads the abo's connection with an ActionDispatcher built around this callback and
            // the same actions object.
            PushAboActions actions = new PushAboActions(((AboWithEvents) item).getAbo(), null);
            actions.loadConnection(requireContext(), new ActionDispatcher(this, actions));
        }

        @Override
        public void onDetailsClick(Object item) {
            new PushAboActions(((AboWithEvents) item).getAbo(), null)
                    .openAbo(requireActivity(), getViewNavigator());
        }

        @Override
        public void onDeleteClick(Object item) {
            // The confirmation text and the abo go to the posted ActionRunnable, which performs
            // the delete.
            ActionRunnable task = new ActionRunnable(SubscriptionListFragment.this, requireActivity().getString(R.string.haf_text_push_delete_abo), ((AboWithEvents) item).getAbo());
            handler.post(task);
        }

        @Override
        public void onMessagesClick(Object item) {
            JourneyMonitor abo = ((AboWithEvents) item).getAbo();
            runWhenAttached(new ScreenTask(SubscriptionListFragment.this, abo, 2));
        }

        @Override
        public void onGroupChanged(ItemGroup group) {
            pushViewModel.pendingRequest = null;
        }
    }
}
